/*
 * Adds nothing to AutoSprite; CombatAircraft picks it up from GameView's bomb award list.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;

/** Falls from the top; the combat aircraft that touches it gets one more bomb. */
public class BombAward extends AutoSprite {

    public BombAward(Bitmap bitmap) {
        super(bitmap);
    }
}
