/*
 * Fixes EnemyPlane's hit points and score value for the small plane.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;

/** One hit point, 100 points. */
public class SmallEnemyPlane extends EnemyPlane {

    public SmallEnemyPlane(Bitmap bitmap) {
        super(bitmap, 1, 100);
    }
}
