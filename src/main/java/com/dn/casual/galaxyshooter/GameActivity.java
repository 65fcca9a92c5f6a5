/*
 * Hosts the running game by inflating the game layout and starting a GameView with the drawables
 * it renders. It exposes level, completion and navigation methods that the view can call back
 * into. Level state lives in a MainViewModel built from the application's repository. Each level
 * increase also posts the score to a remote action once install attribution is complete. Between
 * levels it manages a rewarded ad: onWatchInitiated starts a load, the load callbacks tell the
 * level dialog whether an ad is ready, and onWatchClick shows it and advances the game when it is
 * dismissed.
 */
package com.dn.casual.galaxyshooter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.dn.casual.galaxyshooter.databinding.ActivityGameBinding;
import com.dn.casual.galaxyshooter.game.GameView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class GameActivity extends AppCompatActivity implements DialogInterface {

  private MainViewModel mainViewModel;
  private GameView gameView;

  private ActivityGameBinding activityGameBinding;

  /**
   * Drawable resources handed to GameView.start in onCreate, passed as is and in this order.
   */
  int[] bitmapIds =
      new int[] {
        R.drawable.plane,
        R.drawable.explosion,
        R.drawable.yellow_bullet,
        R.drawable.blue_bullet,
        R.drawable.small,
        R.drawable.middle,
        R.drawable.big,
        R.drawable.bomb_award,
        R.drawable.bullet_award,
        R.drawable.pause1,
        R.drawable.pause2,
        R.drawable.bomb,
        R.drawable.score_background,
        R.drawable.level_background,
      };
  private LevelStartCustomDialog mLevelStartDialog;
  /**
   * Set only by a successful load and cleared after dismissal, a show failure, a load failure or a
   * show exception, so non-null means an ad is ready to show.
   */
  private RewardedAd levelRewardedAd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityGameBinding = DataBindingUtil.setContentView(this, R.layout.activity_game);
    gameView = this.findViewById(R.id.gameView);

    MainRepository mainRepository = ((MyApplication) getApplication()).getMainRepository();
    MainViewModelFactory mainViewModelFactory = new MainViewModelFactory(mainRepository);
    // The factory injects the application-wide repository, and the provider scopes the view model
    // to this activity.
    mainViewModel = new ViewModelProvider(this, mainViewModelFactory).get(MainViewModel.class);
    mLevelStartDialog = new LevelStartCustomDialog(this, this);
    // Started only after the view model and level dialog exist, because getLevel and
    // showScoreDialog, which the view may call, use both.
    gameView.start(bitmapIds, this); // start the game after getting resources
  }

  public void goToHome() {
    this.finish();
  }

  public void levelCompleted(boolean isCompleted) {
    // Passing true shows the level-completed overlay; false hides it with GONE so it takes no
    // layout space.
    activityGameBinding.constraintLayoutLevelCompleted.setVisibility(
        (isCompleted) ? View.VISIBLE : View.GONE);
  }

  public void increaseLevel(int points){
    mainViewModel.increaseLevel();
    sendScore(points);
  }

  public int getLevel() {
    // Falls back to level 1 while the view model's level has no value yet.
    return mainViewModel.getLevel().getValue() == null ? 1 : mainViewModel.getLevel().getValue();
  }

  public void showScoreDialog(int level){
    Log.d("TAG ---->>", "showScoreDialog: " + level);

    // Dialog.show runs the dialog's onCreate on first display, so calling setLevel afterwards lets
    // it reach views created there.
    mLevelStartDialog.show();
    mLevelStartDialog.setLevel(level);

  }

  private void sendScore(int points) {
    UtmSharedPreferences sharedPreferences = new UtmSharedPreferences(this);
    String currentlyServing = sharedPreferences.getExtras(MainActivity.KEY_INSTALL);
    // Reporting happens only when the install key reads "done"; any other value, including null,
    // skips it.
    if(Objects.equals(currentlyServing, "done")) {
      String user = sharedPreferences.getUtmUser();
      String partner = sharedPreferences.getUtmPartner();
      String game = sharedPreferences.getUtmGame();
      // The AND of three 0/1 flags is 1 only when user, partner and game are all non-null; a
      // missing partner gives 1 & 0 & 1 = 0, and nothing is posted.
      int validFlag = (user != null ? 1:0) & (partner != null ? 1:0) & (game != null ? 1:0);
      if(validFlag != 0) {
        Map<String, String> postBody = new HashMap<>();
        postBody.put("user_id", user);
        postBody.put("partner_id", partner);
        postBody.put("game_id", game);
        // The score travels as a string, so 1200 points is sent as "1200".
        postBody.put("score", String.valueOf(points));
        Log.d("here------ 0", String.valueOf(postBody));
        mainViewModel.postAction("complete", postBody);
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Guarded because onDestroy sets the field to null.
    if (gameView != null) {
      gameView.pause(); // pause the game
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (gameView != null) {
      gameView.destroy(); // will clean up the game
    }

    // Cleared so a later ad dismissal sees null and finishes the activity instead of advancing a
    // destroyed game.
    gameView = null;
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is not called, so Back only shows this toast and the activity stays
    // open.
    Toast.makeText(
            this,
            getString(R.string.please_wait_for_game_to_end),
            Toast.LENGTH_SHORT)
        .show();
  }


  @Override
  public void onStartClick() {
  }

  @Override
  public void onWatchClick() {
    // Does nothing if no ad has finished loading yet.
    if (levelRewardedAd != null) {
      try {
        levelRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
          @Override
          public void onAdDismissedFullScreenContent() {
            // A rewarded ad object is shown once, so it is dropped and the next level must load a
            // new one.
            levelRewardedAd = null;
            levelCompleted(false);
            if (gameView != null){
              gameView.nextLevel();
            } else {
              goToHome();
            }
          }

          @Override
          public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            levelRewardedAd = null;
          }
        });
        // The reward callback is empty; the game advances on dismissal whether or not the reward
        // was earned.
        levelRewardedAd.show(this, rewardItem -> {});
      } catch (Exception e) {
        // Any exception during setup or show drops the ad, so the next attempt starts from a fresh
        // load.
        Log.e("TAG", "Error showing level rewarded ad: " + e.getMessage());
        levelRewardedAd = null;
      }
    }
  }

  @Override
  public void onWatchInitiated() {
    loadLevelRewardedAd();
  }

  private void loadLevelRewardedAd() {
    RewardedAd.load(this, getResources().getString(R.string.Level_RewardedAd_unit_id),
        new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
      @Override
      public void onAdLoaded(@NonNull RewardedAd ad) {
        levelRewardedAd = ad;
        // The dialog is told only while it is showing; an ad that loads after it closes is still
        // kept in levelRewardedAd.
        if (mLevelStartDialog != null && mLevelStartDialog.isShowing()) {
          mLevelStartDialog.setAdAvailable(true);
        }
      }

      @Override
      public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        levelRewardedAd = null;
        // Notify the dialog about the ad load failure
        if (mLevelStartDialog != null && mLevelStartDialog.isShowing()) {
          mLevelStartDialog.setAdAvailable(false);
        }
      }
    });
  }
}
