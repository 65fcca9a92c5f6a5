/*
 * Callbacks by which a dialog reports start and watch-ad actions.
 */
package com.dn.casual.galaxyshooter;

public interface DialogInterface {
    void onStartClick();
    void onWatchClick();
    void onWatchInitiated();
}
