/*
 * Sets up the whole process: it initializes SecurePreferences before any activity reads the level,
 * and builds the repository that MainActivity gets through getMainRepository. On the first launch
 * it also asks the Google Play install referrer service for the referrer string. That string is
 * handed, on the main thread, to InstallTrackersReceiver inside a built INSTALL_REFERRER intent.
 */
package com.dn.casual.galaxyshooter;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import retrofit2.Retrofit;

public class MyApplication extends Application {
    MainRepository mainRepository;
    private static final String PREF_FIRST_LAUNCH = "pref_first_launch";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("TAG", "MyApplication onCreate started");

        // Initialize secure shared preferences first
        SecurePreferences.init(this);
        Log.d("TAG", "SecurePreferences initialized successfully");

        Retrofit retrofit = RetrofitClient.getClient();
        Log.d("TAG", "onCreate: here");

        // Built once per process and shared through getMainRepository with every MainActivity view
        // model.
        mainRepository = new MainRepositoryImpl(retrofit);

        // isFirstLaunch clears its flag on the first call, so the referrer query is attempted once
        // per install data, even if it then fails.
        if (isFirstLaunch()) {
            getInstallReferrerFromPS();
        }

        Log.d("TAG", "MyApplication onCreate completed");
    }

    /**
     * A missing flag defaults to true, so it counts as the first launch; false is written on that
     * first read, so later calls return false.
     */
    private boolean isFirstLaunch() {
        SharedPreferences sharedPreferences = getSharedPreferences(UtmSharedPreferences.PREF_NAME, MODE_PRIVATE);
        boolean isFirstLaunch = sharedPreferences.getBoolean(PREF_FIRST_LAUNCH, true);
        if (isFirstLaunch) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(PREF_FIRST_LAUNCH, false);
            editor.apply();
        }
        return isFirstLaunch;
    }

    private void getInstallReferrerFromPS() {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other response code skips the lookup, and with the flag already cleared it
                // is not asked for again.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();

                        // Pass referrer URL to an instance of InstallTrackersReceiver.
                        trackInstallReferrer(referrerUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closed whatever the answer, so the service binding is never left open.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private void trackInstallReferrer(String referrerUrl) {
        // Moves the hand-off onto the main thread. onReceive is called directly on a new receiver
        // instead of through a broadcast, with the referrer under the referrer extra.
        new Handler(getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        InstallTrackersReceiver installTrackersReceiver = new InstallTrackersReceiver();
                        Intent objIntent = new Intent("com.android.vending.INSTALL_REFERRER");
                        objIntent.putExtra("referrer", referrerUrl);
                        installTrackersReceiver.onReceive(getApplicationContext(), objIntent);
                    }
                });
    }

    public MainRepository getMainRepository() {
        return mainRepository;
    }
}
