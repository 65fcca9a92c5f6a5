/*
 * Checks that the partner, game and user of an install are stored from the Play Store's install
 * referrer at first launch and from INSTALL_REFERRER broadcasts, and that nothing is stored
 * otherwise. Results are read back through UtmSharedPreferences after the main looper is idled.
 */
package com.dn.casual.galaxyshooter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private MyApplication app;
    private UtmSharedPreferences utm;

    @Before
    public void launch() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Lets work queued on the main looper during the application's start finish before any
        // values are read.
        shadowOf(Looper.getMainLooper()).idle();
        utm = new UtmSharedPreferences(app);
    }

    private void assertStored(String partner, String game, String user) {
        assertEquals(partner, utm.getUtmPartner());
        assertEquals(game, utm.getUtmGame());
        assertEquals(user, utm.getUtmUser());
    }

    private void clearUtmValues() {
        utm.saveUtmAttributes(null, null, null);
    }

    private void receive(Intent intent) {
        new InstallTrackersReceiver().onReceive(app, intent);
    }

    @Test
    public void firstLaunchSavesThePlayStoreReferrerAndOnlyTheFirstAsks() {
        // These come from TestMyApplication.REFERRER, whose utm_content is
        // partner-P1_game-G1_user-U1.
        assertStored("P1", "G1", "U1");

        clearUtmValues();
        // A later start with cleared values must not ask again, or P1, G1 and U1 would return.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertStored(null, null, null);
    }

    @Test
    public void installReferrerBroadcastReachesTheManifestReceiver() {
        // setPackage makes the broadcast explicit, so it must reach the receiver through the
        // manifest.
        app.sendBroadcast(new Intent(INSTALL_REFERRER).setPackage(app.getPackageName())
                .putExtra("referrer", "utm_content=partner-P2_game-G2_user-U2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertStored("P2", "G2", "U2");
    }

    @Test
    public void malformedReferrerOrOtherActionSavesNothing() {
        clearUtmValues();
        // Each of these must store nothing: no utm_content, no user part, no referrer extra, or
        // another action.
        receive(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source=ads"));
        receive(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_content=partner-P3_game-G3"));
        receive(new Intent(INSTALL_REFERRER));
        receive(new Intent("other").putExtra("referrer", "utm_content=partner-P4_game-G4_user-U4"));
        assertStored(null, null, null);
    }
}
