/*
 * Adds nothing to AutoSprite; CombatAircraft picks it up from GameView's bullet award list.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;

/** Falls from the top; the combat aircraft that touches it fires double blue bullets for a while. */
public class BulletAward extends AutoSprite {

    public BulletAward(Bitmap bitmap) {
        super(bitmap);
    }
}
