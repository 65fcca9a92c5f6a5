/*
 * Runs the player's aircraft. beforeDraw fires from its frame counter, and afterDraw counts down
 * the double-bullet time, then checks GameView's alive enemy planes, bomb awards and bullet awards
 * in turn. Pickups raise bombCount, which bomb later spends.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The player's aircraft. It fires every few frames, double blue bullets for a while after a
 * bullet award, picks up the awards it touches and is destroyed by an enemy plane that hits it.
 */
public class CombatAircraft extends Sprite {
    private static final int FIRE_INTERVAL = 7;
    private static final int DOUBLE_BULLET_FRAMES = 300;
    private int bombCount = 0;
    private int doubleBulletFrames = 0;

    public CombatAircraft(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected void beforeDraw(Canvas canvas, Paint paint, GameView gameView) {
        // Fires on frames 7, 14, 21 and so on, because frame is already 1 on the first draw.
        if (getFrame() % FIRE_INTERVAL == 0) {
            float centerX = getX() + getWidth() / 2;
            if (doubleBulletFrames > 0) {
                // Two bullets go a quarter of the width either side of centre, so a 40-pixel
                // aircraft fires at centre minus 10 and centre plus 10.
                fire(gameView, gameView.getBlueBulletBitmap(), centerX - getWidth() / 4);
                fire(gameView, gameView.getBlueBulletBitmap(), centerX + getWidth() / 4);
            } else {
                fire(gameView, gameView.getYellowBulletBitmap(), centerX);
            }
        }
    }

    private void fire(GameView gameView, Bitmap bitmap, float centerX) {
        Bullet bullet = new Bullet(bitmap);
        // Centres the bullet on centerX and sets its bottom on the aircraft's top edge.
        bullet.setX(centerX - bullet.getWidth() / 2);
        bullet.setY(getY() - bullet.getHeight());
        gameView.addSprite(bullet);
    }

    @Override
    protected void afterDraw(Canvas canvas, Paint paint, GameView gameView) {
        if (doubleBulletFrames > 0) {
            doubleBulletFrames--;
        }
        for (EnemyPlane enemyPlane : gameView.getAliveEnemyPlanes()) {
            // An enemy hit ends the aircraft's frame at once, so no award is picked up on that
            // frame.
            if (collidesWith(enemyPlane)) {
                destroy();
                return;
            }
        }
        for (BombAward bombAward : gameView.getAliveBombAwards()) {
            if (collidesWith(bombAward)) {
                bombAward.destroy();
                bombCount++;
            }
        }
        for (BulletAward bulletAward : gameView.getAliveBulletAwards()) {
            if (collidesWith(bulletAward)) {
                bulletAward.destroy();
                // Each pickup resets the count to 300 rather than adding to it, so two awards
                // still give 300 frames.
                doubleBulletFrames = DOUBLE_BULLET_FRAMES;
            }
        }
    }

    /** Spends one bomb to explode every alive enemy plane; with none left it does nothing. */
    public void bomb(GameView gameView) {
        if (bombCount > 0) {
            bombCount--;
            for (EnemyPlane enemyPlane : gameView.getAliveEnemyPlanes()) {
                enemyPlane.explode(gameView);
            }
        }
    }

    public int getBombCount() {
        return bombCount;
    }
}
