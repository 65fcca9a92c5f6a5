/*
 * Shows a non-cancelable dialog that offers a rewarded ad before starting, with a close control
 * and a timed wait for the ad. Tapping the watch area asks the host to begin loading, disables the
 * area and runs a countdown on a main-thread handler. The host reports readiness through
 * setAdAvailable. When the countdown ends, the dialog either calls onWatchClick and dismisses, or
 * runs a shorter retry countdown that re-enables the area. Two active flags prevent overlapping
 * countdowns, and pending runnables are removed when the dialog leaves the window.
 */
package com.dn.casual.galaxyshooter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

public class GameStartCustomDialog extends Dialog implements View.OnClickListener {

  public Activity activity;
  private final DialogInterface dialogInterface;

  public ConstraintLayout mWatchConstraintLayout;
  private AppCompatTextView textViewWatch;

  /**
   * Each flag is true only while its runnable chain is running; onClick ignores taps while either
   * one is set.
   */
  private boolean isCountdownActive = false;
  private boolean isRetryCountdownActive = false;
  /**
   * Bound to the main looper so the runnables can update views directly.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Runnable countdownRunnable;
  private Runnable retryCountdownRunnable;
  /**
   * startCountdown overwrites this with 10 before every use.
   */
  private int countdownValue = 15;
  private int retryCountdownValue = 5;

  /**
   * Read only when the main countdown reaches zero, so a setAdAvailable(true) that arrives during
   * the wait still counts.
   */
  private boolean adAvailable; // Track if the ad is available

  public GameStartCustomDialog(Activity activity, DialogInterface dialogInterface) {
    super(activity);
    this.activity = activity;
    this.dialogInterface = dialogInterface;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.game_start_custom_dialog);
    Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog_background);
    // Back presses and outside taps are both ignored, so from inside the dialog it closes only
    // through the close button or a successful countdown.
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    mWatchConstraintLayout = findViewById(R.id.constraint_layout_watch);
    textViewWatch = findViewById(R.id.text_view_watch);
    mWatchConstraintLayout.setOnClickListener(this);

    AppCompatTextView closeButton = findViewById(R.id.image_view_close);

    closeButton.setOnClickListener(
        view -> {
          // Pending ticks are cancelled before dismissal so they stop rescheduling themselves.
          if (isCountdownActive) {
            stopCountdown(); // Stop the countdown when dismissing correctly
          }
          if (isRetryCountdownActive) {
            stopRetryCountdown(); // Stop the retry countdown if active
          }
          dismiss();
        });
  }

  @Override
  public void onClick(View v) {
    // Taps during either countdown are ignored, so the host gets one load request per cycle.
    if (v.getId() == R.id.constraint_layout_watch && !isCountdownActive && !isRetryCountdownActive) {
      dialogInterface.onWatchInitiated();
      startCountdown();
    }
  }

  private void startCountdown() {
    isCountdownActive = true;
    // The first tick runs at once and shows 10, then one tick per second down to 1; the run after
    // that, about ten seconds after the tap, finds 0 and decides the outcome.
    countdownValue = 10; // Reset countdown value
    mWatchConstraintLayout.setEnabled(false); // Disable the button

    countdownRunnable =
        new Runnable() {
          @Override
          public void run() {
            if (countdownValue > 0) {
              // Text is updated only while the dialog is showing, but the count keeps going.
              if (textViewWatch != null && isShowing()) {
                textViewWatch.setText(activity.getString(R.string.please_wait) + " " + countdownValue);
              }
              countdownValue--;
              // Reposts itself for the next second until the value reaches 0 or the runnable is
              // removed.
              handler.postDelayed(this, 1000);
            } else {
              // Countdown finished
              if (adAvailable) {
                // Clears the active flag; no further tick has been posted at this point.
                stopCountdown();
                dialogInterface.onWatchClick(); // Start the game if ad is ready
                dismiss(); // Dismiss the dialog
              } else {
                startRetryCountdown(); // Ad not available, start the 5-second retry countdown
              }
            }
          }
        };

    handler.post(countdownRunnable);
  }

  private void stopCountdown() {
    isCountdownActive = false;
    if (countdownRunnable != null) {
      handler.removeCallbacks(countdownRunnable);
    }
  }

  private void startRetryCountdown() {
    // Resets the main flag so only one countdown is marked active at a time.
    stopCountdown(); // Stop the main countdown if it's active
    isRetryCountdownActive = true;
    // Shows 5 down to 1 at one-second intervals, and re-enables the area about five seconds after
    // it starts.
    retryCountdownValue = 5; // Start a 5-second retry countdown

    retryCountdownRunnable =
        new Runnable() {
          @Override
          public void run() {
            if (retryCountdownValue > 0) {
              if (textViewWatch != null && isShowing()) {
                textViewWatch.setText(activity.getString(R.string.retry_in) + " " + retryCountdownValue);
              }
              retryCountdownValue--;
              handler.postDelayed(this, 1000);
            } else {
              stopRetryCountdown();
              // Once the area is tappable again, a new tap restarts the whole cycle, including a
              // fresh load request.
              resetButton(); // Allow user to retry
            }
          }
        };

    handler.post(retryCountdownRunnable);
  }

  private void stopRetryCountdown() {
    isRetryCountdownActive = false;
    if (retryCountdownRunnable != null) {
      handler.removeCallbacks(retryCountdownRunnable);
    }
  }

  private void resetButton() {
    // Undoes the disable done in startCountdown.
    mWatchConstraintLayout.setEnabled(true); // Re-enable the button for retry
    textViewWatch.setText(activity.getString(R.string.watch)); // Reset the button text
  }

  @Override
  public void onDetachedFromWindow() {
    // Stop the countdown when the dialog is dismissed
    super.onDetachedFromWindow();
    // Removes pending ticks however the dialog closed, including a dismissal by the countdown
    // itself or by the host.
    if (countdownRunnable != null) {
      handler.removeCallbacks(countdownRunnable);
    }
    if (retryCountdownRunnable != null) {
      handler.removeCallbacks(retryCountdownRunnable);
    }
  }

  /**
   * Only stores the flag; nothing reacts to it until the main countdown reaches zero.
   */
  public void setAdAvailable(boolean adAvailable) {
    this.adAvailable = adAvailable;
  }
}
