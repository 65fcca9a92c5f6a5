/*
 * Base of every game object. draw, called once per game frame, raises the frame counter and runs
 * the beforeDraw, onDraw and afterDraw hooks that subclasses override. Position and size drive the
 * collision test.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A bitmap at a position on the game view. draw advances it one frame and draws it while it isn't
 * destroyed; onDraw only draws it, as the paused game does.
 */
public class Sprite {
    private final Bitmap bitmap;
    private float x = 0;
    private float y = 0;
    private boolean destroyed = false;
    private int frame = 0;

    public Sprite(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Size is the bitmap's pixel size, the same size it is drawn at.
     */
    public float getWidth() {
        return bitmap.getWidth();
    }

    public float getHeight() {
        return bitmap.getHeight();
    }

    public int getFrame() {
        return frame;
    }

    public void move(float offsetX, float offsetY) {
        x += offsetX;
        y += offsetY;
    }

    public void centerTo(float centerX, float centerY) {
        x = centerX - getWidth() / 2;
        y = centerY - getHeight() / 2;
    }

    public RectF getRectF() {
        return new RectF(x, y, x + getWidth(), y + getHeight());
    }

    /**
     * RectF.intersects needs an overlap of positive area, so rectangles that only share an edge do
     * not collide.
     */
    public boolean collidesWith(Sprite other) {
        return RectF.intersects(getRectF(), other.getRectF());
    }

    /**
     * Final, so every subclass keeps this order. frame rises first, so hooks see 1 on the first
     * frame; then beforeDraw moves or fires, onDraw paints and afterDraw checks.
     */
    public final void draw(Canvas canvas, Paint paint, GameView gameView) {
        if (destroyed) {
            return;
        }
        frame++;
        beforeDraw(canvas, paint, gameView);
        onDraw(canvas, paint, gameView);
        afterDraw(canvas, paint, gameView);
    }

    protected void beforeDraw(Canvas canvas, Paint paint, GameView gameView) {
    }

    public void onDraw(Canvas canvas, Paint paint, GameView gameView) {
        if (!destroyed) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    protected void afterDraw(Canvas canvas, Paint paint, GameView gameView) {
    }

    /**
     * Only sets the flag; draw then skips the sprite entirely and onDraw paints nothing.
     */
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
