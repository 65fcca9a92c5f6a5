/*
 * Stand-in for the Google Mobile Ads SDK's rewarded ad (not served, and an ad service is not
 * rebuilt): every load succeeds later on the main looper, and showing an ad at once reports it
 * shown, grants one reward and reports it dismissed, as a user who watches it to the end would.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        // Amount 1 and type reward are fixed here; the SDK reports the ad unit's configured
        // reward.
        onUserEarnedRewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
