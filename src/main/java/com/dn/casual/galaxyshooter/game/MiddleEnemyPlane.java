/*
 * Fixes EnemyPlane's hit points and score value for the middle plane.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;

/** Four hit points, 300 points. */
public class MiddleEnemyPlane extends EnemyPlane {

    public MiddleEnemyPlane(Bitmap bitmap) {
        super(bitmap, 4, 300);
    }
}
