/*
 * Starts the app as a launcher tap would and prints the home screen's texts; it asserts nothing,
 * so it fails only if a step throws.
 */
package com.dn.casual.galaxyshooter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric, the app's host here, creates the application
 * (MyApplication, with the host's part in TestMyApplication), launches the manifest's launcher
 * activity as Android would and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The launcher activity is taken from the manifest through this intent rather than named
        // in code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views are filled
        // before they are read.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // The superclass is printed because the running application is TestMyApplication, which
        // extends MyApplication.
        System.out.println("Started " + app.getClass().getSuperclass().getSimpleName() + ", then "
                + home.getClass().getSimpleName() + "; the home screen shows:");
        for (int id : new int[] {R.id.text_view_home_level, R.id.text_view_button_start_game,
                R.id.text_view_button_help, R.id.text_view_button_exit_game, R.id.text_view_version}) {
            System.out.println("  " + ((TextView) home.findViewById(id)).getText());
        }
    }
}
