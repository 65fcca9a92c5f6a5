/*
 * Adds bullet hits to AutoSprite's fall: each frame the plane checks GameView's alive bullets.
 * explode, which the aircraft's bomb also calls, adds an Explosion and the score.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Falls from the top. Each bullet that hits it is destroyed and takes one hit point; at none left
 * the plane explodes and its value goes to the score.
 */
public class EnemyPlane extends AutoSprite {
    private int power;
    private final int value;

    public EnemyPlane(Bitmap bitmap, int power, int value) {
        super(bitmap);
        this.power = power;
        this.value = value;
    }

    @Override
    protected void afterDraw(Canvas canvas, Paint paint, GameView gameView) {
        // Runs the off-screen check first, so a plane that is already gone takes no hits.
        super.afterDraw(canvas, paint, gameView);
        for (Bullet bullet : gameView.getAliveBullets()) {
            // Once the plane has exploded, later bullets in the same list pass untouched and value
            // is not added twice.
            if (!isDestroyed() && collidesWith(bullet)) {
                bullet.destroy();
                power--;
                if (power <= 0) {
                    explode(gameView);
                }
            }
        }
    }

    public void explode(GameView gameView) {
        Explosion explosion = new Explosion(gameView.getExplosionBitmap());
        explosion.centerTo(getX() + getWidth() / 2, getY() + getHeight() / 2);
        gameView.addSprite(explosion);
        destroy();
        gameView.addScore(value);
    }
}
