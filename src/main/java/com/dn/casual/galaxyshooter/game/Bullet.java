/*
 * A negative speed makes AutoSprite move it up ten scaled pixels per frame.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;

/** Fired by the combat aircraft; flies up. */
public class Bullet extends AutoSprite {

    public Bullet(Bitmap bitmap) {
        super(bitmap);
        setSpeed(-10);
    }
}
