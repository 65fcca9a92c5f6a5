package com.dn.casual.galaxyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void homeShowsVersionStoredLevelAndBanner() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getMainRepository() instanceof MainRepositoryImpl);
        SecurePreferences.putInt("level", 3);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.made_with_love) + "1.0.1.1",
                ((TextView) activity.findViewById(R.id.text_view_version)).getText().toString());
        assertEquals(activity.getString(R.string.level) + " 3",
                ((TextView) activity.findViewById(R.id.text_view_home_level)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(activity.findViewById(R.id.ad_view_banner).getBackground());
    }
}
