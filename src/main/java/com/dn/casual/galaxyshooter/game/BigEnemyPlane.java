/*
 * Fixes EnemyPlane's hit points and score value for the big plane.
 */
package com.dn.casual.galaxyshooter.game;

import android.graphics.Bitmap;

/** Ten hit points, 1000 points. */
public class BigEnemyPlane extends EnemyPlane {

    public BigEnemyPlane(Bitmap bitmap) {
        super(bitmap, 10, 1000);
    }
}
