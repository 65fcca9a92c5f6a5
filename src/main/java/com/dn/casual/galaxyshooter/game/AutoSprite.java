/*
 * Supplies the per-frame movement and off-screen removal shared by bullets, awards and enemy
 * planes.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Moves down by its speed every frame (up when the speed is negative), scaled by the density, and
 * is destroyed once it has left the screen.
 */
public class AutoSprite extends Sprite {
    private float speed = 2;

    public AutoSprite(Bitmap bitmap) {
        super(bitmap);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    protected void beforeDraw(Canvas canvas, Paint paint, GameView gameView) {
        // The default speed 2 at density 2 moves the sprite 4 pixels down per frame; Bullet's -10
        // moves it 20 up.
        move(0, speed * gameView.getDensity());
    }

    @Override
    protected void afterDraw(Canvas canvas, Paint paint, GameView gameView) {
        // Only a sprite fully past an edge is destroyed: its top is below the canvas height or its
        // bottom is above 0.
        if (getY() > canvas.getHeight() || getY() + getHeight() < 0) {
            destroy();
        }
    }
}
