/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad (not served, and an ad service is not
 * rebuilt): every load succeeds later on the main looper, and showing an ad at once reports it
 * shown and dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // The unit id and request are ignored; unlike the SDK's loads, no load here ever fails.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
