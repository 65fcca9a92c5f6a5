/*
 * Lives exactly ten frames: frame rises before afterDraw, so the explosion is drawn on frames 1 to
 * 10 and destroyed after the tenth.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Shows where a plane blew up for a few frames. */
public class Explosion extends Sprite {
    private static final int FRAMES = 10;

    public Explosion(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected void afterDraw(Canvas canvas, Paint paint, GameView gameView) {
        if (getFrame() >= FRAMES) {
            destroy();
        }
    }
}
