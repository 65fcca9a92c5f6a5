/*
 * Checks the home screen under Robolectric. Each test builds a fresh MainActivity, so what it
 * shows reflects storage and the application's repository at that moment. The tests cover the
 * version and level texts, the banner, and the help and exit buttons.
 */
package com.dn.casual.galaxyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsVersionStoredLevelAndBanner() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The application wires in the Retrofit-backed repository.
        assertTrue(app.getMainRepository() instanceof MainRepositoryImpl);
        assertEquals(app.getString(R.string.level) + " 1",
                ((TextView) home().findViewById(R.id.text_view_home_level)).getText().toString());
        // Only a home built after this write shows level 3, since MainViewModel reads the level
        // once when it is created.
        SecurePreferences.putInt("level", 3);

        MainActivity activity = home();

        assertEquals(activity.getString(R.string.made_with_love) + "1.0.1.1",
                ((TextView) activity.findViewById(R.id.text_view_version)).getText().toString());
        assertEquals(activity.getString(R.string.level) + " 3",
                ((TextView) activity.findViewById(R.id.text_view_home_level)).getText().toString());
        // Two seconds of looper time let the banner load and set a background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(activity.findViewById(R.id.ad_view_banner).getBackground());
    }

    @Test
    public void helpOpensAndItsBackImageClosesIt() {
        MainActivity activity = home();
        activity.findViewById(R.id.text_view_button_help).performClick();

        // Help only starts HelpActivity; the test builds that activity from the intent to press
        // its back view.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        help.findViewById(R.id.image_view_help_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void exitFinishesTheTask() {
        MainActivity activity = home();
        activity.findViewById(R.id.text_view_button_exit_game).performClick();
        // The exit button finishes the home activity.
        assertTrue(activity.isFinishing());
    }
}
