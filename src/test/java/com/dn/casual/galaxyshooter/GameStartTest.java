/*
 * Drives the home screen's start dialog under Robolectric. A start press shows
 * GameStartCustomDialog and triggers the install post, which lands on the MockWebServer held by
 * TestMyApplication. The main looper's clock is moved by hand so that the dialog's one-second
 * countdowns tick one by one.
 */
package com.dn.casual.galaxyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private MainActivity home;
    private MockWebServer server;
    private int watchesInitiated;

    @Before
    public void startHome() {
        // The test application's server, from which takeRequest reads the app's posts.
        server = ((TestMyApplication) RuntimeEnvironment.getApplication()).server;
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private GameStartCustomDialog pressStart() {
        home.findViewById(R.id.text_view_button_start_game).performClick();
        return (GameStartCustomDialog) ShadowDialog.getLatestDialog();
    }

    /** The countdowns' ticks, a second apart, run one by one as the main looper's clock moves. */
    private void wait(int seconds) {
        // Runs the tasks already due before the clock moves; wait(0) does only this.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private String watchText(GameStartCustomDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text_view_watch)).getText().toString();
    }

    @Test
    public void watchingTheRewardedAdStartsTheGame() {
        GameStartCustomDialog dialog = pressStart();
        assertTrue(dialog.isShowing());

        dialog.mWatchConstraintLayout.performClick();
        // Lets the first tick show the full 10 before any second passes.
        wait(0);
        assertEquals(home.getString(R.string.please_wait) + " 10", watchText(dialog));
        wait(9);
        assertEquals(home.getString(R.string.please_wait) + " 1", watchText(dialog));
        // After nine seconds the countdown is at 1 and no activity has started yet.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The tenth second ends the countdown, dismisses the dialog and launches GameActivity.
        wait(1);

        assertFalse(dialog.isShowing());
        assertEquals(GameActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoAdTheButtonComesBackAfterTheRetryCountdown() {
        // Built directly with a stub listener, so clicks do nothing but count watch initiations.
        GameStartCustomDialog dialog = new GameStartCustomDialog(home, new DialogInterface() {
            @Override
            public void onStartClick() {
            }

            @Override
            public void onWatchClick() {
            }

            @Override
            public void onWatchInitiated() {
                watchesInitiated++;
            }
        });
        dialog.show();
        dialog.mWatchConstraintLayout.performClick();
        // After the ten-second wait with no ad, the button switches to a five-second retry
        // countdown.
        wait(10);
        assertEquals(home.getString(R.string.retry_in) + " 5", watchText(dialog));
        dialog.onClick(dialog.mWatchConstraintLayout);
        // After both clicks only one watch has been initiated, and the button stays disabled while
        // the retry countdown runs.
        assertEquals(1, watchesInitiated);
        assertFalse(dialog.mWatchConstraintLayout.isEnabled());

        wait(5);
        assertTrue(dialog.mWatchConstraintLayout.isEnabled());
        assertEquals(home.getString(R.string.watch), watchText(dialog));
        dialog.findViewById(R.id.image_view_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installIsPostedOnceWithTheStoredUtmValues() throws InterruptedException {
        pressStart();
        // takeRequest waits up to the timeout and returns null if nothing arrives.
        RecordedRequest install = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /install HTTP/1.1", install.getRequestLine());
        assertEquals(Map.of("user_id", "U1", "partner_id", "P1", "game_id", "G1"),
                new Gson().fromJson(install.getBody().readUtf8(), Map.class));

        pressStart();
        // A second start press posts nothing, because install is sent only once.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void installIsNotPostedWithoutAllThreeUtmValuesButIsMarkedDone() throws InterruptedException {
        UtmSharedPreferences utm = new UtmSharedPreferences(home);
        // Overwrites the stored values with a null game id, leaving only two of the three.
        utm.saveUtmAttributes("U1", "P1", null);
        pressStart();
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals("done", utm.getExtras(MainActivity.KEY_INSTALL));
    }
}
