/*
 * Handles the install-referrer broadcast by pulling partner, game and user ids out of the
 * referrer's utm_content parameter. The ids are stored in UtmSharedPreferences, where GameActivity
 * later reads them to report scores. Broadcasts with any other action are only logged.
 */
package com.dn.casual.galaxyshooter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

public class InstallTrackersReceiver extends BroadcastReceiver {
    private static final String KEY_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Install Referrer", "onReceive");
        UtmSharedPreferences prefs = new UtmSharedPreferences(context);
        if (intent.getAction()!= null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra(KEY_REFERRER);
            if (referrer != null) {
                Log.d("InstallReferrerReceiver", "Referrer: " + referrer);
                // Prefixing "?" makes Uri.parse treat the raw referrer as a query string, so
                // getQueryParameter can read it.
                String encodedReferrer = "?" + referrer;
                Uri uri = Uri.parse(encodedReferrer);
                // Extract the utm_content parameter directly
                String utmContent = uri.getQueryParameter("utm_content");
                try {
                    Log.d("InstallReferrerReceiver", "onReceive: utmContent" + utmContent);
                    // Expects three underscore-separated key-dash-value parts in the order
                    // partner, game, user; for example "p-7_g-3_u-42" stores partner 7, game 3 and
                    // user 42.
                    String[] utmContentArray = utmContent.split("_");
                    Log.d("InstallReferrerReceiver", "onReceive: utmContentArray" + Arrays.toString(utmContentArray));
                    String utmPartner = utmContentArray[0].split("-")[1];
                    Log.d("InstallReferrerReceiver", "onReceive: utmPartner" + utmPartner);
                    String utmGame = utmContentArray[1].split("-")[1];
                    Log.d("InstallReferrerReceiver", "onReceive: utmGame" + utmGame);
                    String utmUser = utmContentArray[2].split("-")[1];
                    Log.d("InstallReferrerReceiver", "onReceive: utmUser" + utmUser);
                    prefs.saveUtmAttributes(utmUser, utmPartner, utmGame);
                }
                catch (Exception e){
                    Log.d("InstallReferrerReceiver", "catch " + e);
                }
            }
        }
        else {
            Log.e("Install Referrer", "not found");
        }
    }
}
