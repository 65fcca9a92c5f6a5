/*
 * Runs the home screen: it shows the saved level, loads a banner and starts a game only after a
 * rewarded ad has been watched. A start tap records the install event once, then opens a
 * GameStartCustomDialog with this activity as its DialogInterface. The dialog's onWatchInitiated
 * triggers a rewarded-ad load whose callbacks report availability back through setAdAvailable.
 * onWatchClick shows the loaded ad, the reward listener sets mRewardEarned, and the dismissal
 * callback opens GameActivity only when that flag is set.
 */
package com.dn.casual.galaxyshooter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.dn.casual.galaxyshooter.databinding.ActivityMainBinding;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface {
    public static final String KEY_INSTALL = "install";
    private static final String TAG = "TAG";
    private ActivityMainBinding activityMainBinding;
    private GameStartCustomDialog mWatchAdDialog;
    /**
     * Null until a load succeeds, and cleared again after dismissal, a failed show or a failed
     * load, so each watch needs a new load.
     */
    private RewardedAd mRewardedAd;
    /**
     * Set by the reward listener and consumed by the dismissal callback; it stays false if the ad
     * is closed before the reward, so no game starts.
     */
    private boolean mRewardEarned;
    AdRequest adRequest;
    MainViewModel mainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        MyApplication myApplication = (MyApplication) getApplication();
        MainRepository mainRepository = myApplication.getMainRepository();
        MainViewModelFactory mainViewModelFactory = new MainViewModelFactory(mainRepository);
        // The factory hands the application's repository to the view model; ViewModelProvider
        // keeps the same instance across configuration changes.
        mainViewModel = new ViewModelProvider(this, mainViewModelFactory).get(MainViewModel.class);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The build's version name is appended directly after the string resource text.
        activityMainBinding.textViewVersion.setText(getResources().getString(R.string.made_with_love) + BuildConfig.VERSION_NAME);

        // Kept in a field so the delayed banner load below uses this request.
        adRequest = new AdRequest.Builder().build();
        // Load the banner ad after a short delay
        new Handler().postDelayed(() -> {
            activityMainBinding.adViewBanner.loadAd(adRequest);
        }, 2000);
    }

    /**
     * Each call starts a fresh load, and the result arrives later. The dialog hears of it only if
     * it is still showing; otherwise the ad is just kept in mRewardedAd.
     */
    private void initializeRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.RewardedAd_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "RewardedAd: onAdFailedToLoad " + loadAdError);
                        mRewardedAd = null;

                        // Notify dialog that ad failed to load
                        if (mWatchAdDialog != null && mWatchAdDialog.isShowing()) {
                            Log.d(TAG, "Setting ad available to false in dialog");
                            mWatchAdDialog.setAdAvailable(false);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.d(TAG, "RewardedAd: onAdLoaded");
                        mRewardedAd = rewardedAd;

                        // Notify dialog that ad is available
                        if (mWatchAdDialog != null && mWatchAdDialog.isShowing()) {
                            Log.d(TAG, "Setting ad available to true in dialog");
                            mWatchAdDialog.setAdAvailable(true);
                        }

                        // Callbacks are attached to each newly loaded ad, so every RewardedAd gets
                        // its own dismissal handling.
                        setRewardAdCallbacks();
                    }
                });
    }

    /**
     * Needs mRewardedAd to be non-null, which holds because the only caller is onAdLoaded right
     * after it assigns the field.
     */
    public void setRewardAdCallbacks() {
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d(TAG, "mRewardedAd: Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "mRewardedAd: Ad dismissed fullscreen content.");
                // The ad is dropped after dismissal; the game starts only once the full-screen ad
                // has closed with the reward earned.
                mRewardedAd = null;
                if (mRewardEarned) {
                    // Reset before startGame so a later dismissal cannot start a second game from
                    // the same reward.
                    mRewardEarned = false;
                    startGame();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when ad fails to show.
                Log.e(TAG, "mRewardedAd: Ad failed to show fullscreen content.");
                mRewardedAd = null;
                mRewardEarned = false;
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d(TAG, "mRewardedAd: Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "mRewardedAd: Ad showed fullscreen content.");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each start tap builds a new dialog and replaces the reference that the load callbacks
        // and onDestroy check.
        if (id == R.id.text_view_button_start_game) {
            callInstall();
            mWatchAdDialog = new GameStartCustomDialog(this, this);
            mWatchAdDialog.show();
        } else if (id == R.id.text_view_button_exit_game) {
            // Ends this activity and removes its task from the recents list.
            finishAndRemoveTask();
        } else if (id == R.id.text_view_button_help) {
            startActivity(new Intent(MainActivity.this, HelpActivity.class));
        }
    }

    public void startGame() {
        startActivity(new Intent(MainActivity.this, GameActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Dismiss dialog to prevent window leak
        if (mWatchAdDialog != null && mWatchAdDialog.isShowing()) {
            mWatchAdDialog.dismiss();
        }
        activityMainBinding.adViewBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onWatchClick() {
        // Show the ad if it's ready; otherwise mark it unavailable in the dialog.
        if (mRewardedAd != null) {
            try {
                // show() runs in the posted runnable, after this method has returned, on the ad
                // held at the click, even if a later load result has cleared mRewardedAd by then.
                RewardedAd rewardedAd = mRewardedAd;
                // Posting to the main looper keeps show() on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Log.d(TAG, "The user earned the reward: item " + rewardItem.getAmount() + " - type " + rewardItem.getType());
                            // Only records the reward; the game itself is started by
                            // onAdDismissedFullScreenContent.
                            mRewardEarned = true;
                        }
                    });
                });
            } catch (Exception e) {
                Log.e(TAG, "Error showing rewarded ad: " + e.getMessage());
                e.printStackTrace();
                // Reset ad and notify dialog
                mRewardedAd = null;
                if (mWatchAdDialog != null && mWatchAdDialog.isShowing()) {
                    mWatchAdDialog.setAdAvailable(false);
                }
            }
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            // Notify dialog that ad is not available
            if (mWatchAdDialog != null && mWatchAdDialog.isShowing()) {
                mWatchAdDialog.setAdAvailable(false);
            }
        }
    }

    private void callInstall() {
        UtmSharedPreferences utmSharedPreferences = new UtmSharedPreferences(this);

        String savedInstallFlag = utmSharedPreferences.getExtras(KEY_INSTALL);
        // Once the flag reads done, later calls return at once. The flag is saved whether or not
        // the post happened, so missing UTM values are never sent later.
        if (!Objects.equals(savedInstallFlag, "done")) {
            String user = utmSharedPreferences.getUtmUser();
            String partner = utmSharedPreferences.getUtmPartner();
            String game = utmSharedPreferences.getUtmGame();

            // This is a bitwise AND of 0 or 1 values, so it is 1 only when all three are non-null.
            // For example, user and game set with partner null gives 1 & 0 & 1 = 0, and nothing is
            // posted.
            int condition = (user != null ? 1:0) & (partner != null ? 1:0) & (game != null ?  1:0);
            if (condition != 0) {
                Map<String, String> body = new HashMap<>();
                body.put("user_id", user);
                body.put("partner_id", partner);
                body.put("game_id", game);
                Log.d("here------ 0", String.valueOf(body));
                mainViewModel.postAction(KEY_INSTALL, body);
            }

            // Mark the install event as done
            utmSharedPreferences.saveExtras(KEY_INSTALL, "done");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The level is 1 when unset or when SecurePreferences was never initialized; the catch
            // shows the same default if reading throws.
            int level = SecurePreferences.getInt("level", 1);
            Log.d("TAG ---->>", "onResume: " + level);
            activityMainBinding.textViewHomeLevel.setText(getResources().getString(R.string.level) + " " + level);
        } catch (Exception e) {
            Log.e(TAG, "Error getting level from SecurePreferences in onResume: " + e.getMessage());
            // Fallback to default level
            activityMainBinding.textViewHomeLevel.setText(getResources().getString(R.string.level) + " 1");
        }
    }

    @Override
    protected void onPause() {
        Log.d("TAG ---->>", "onPause: ");
        super.onPause();
    }

    @Override
    public void onWatchInitiated() {
        // The ad load starts only when the dialog reports the watch tap, not when the dialog
        // opens.
        initializeRewardedAd();
    }

    /**
     * Left empty; starting a game goes through onWatchClick and the reward callbacks instead.
     */
    @Override
    public void onStartClick() {
    }
}
