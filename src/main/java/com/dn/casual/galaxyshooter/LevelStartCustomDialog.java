/*
 * Shows a level-start dialog that the player cannot cancel and that gates going on behind a
 * rewarded ad. Tapping the start area calls onWatchInitiated on the host and then runs a
 * ten-second countdown on a main-thread Handler. When the countdown reaches zero, the value last
 * passed to setAdAvailable decides the outcome: either onWatchClick followed by dismiss, or a
 * five-second retry countdown that re-enables the button. The two active flags and their runnables
 * block repeat clicks while either countdown runs. The close control stops both countdowns and
 * hands the exit to GameActivity.
 */
package com.dn.casual.galaxyshooter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dn.casual.galaxyshooter.game.GameView;

import java.util.Objects;

public class LevelStartCustomDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    private DialogInterface dialogInterface;
    public AppCompatTextView mLevelActual;
    public ConstraintLayout mStartConstraintLayout;
    private AppCompatTextView textViewStart;
    private boolean isCountdownActive = false;
    private Runnable countdownRunnable;
    private boolean isRetryCountdownActive = false;
    private Runnable retryCountdownRunnable;
    /**
     * Bound to the main looper, so every tick updates views on the UI thread and removeCallbacks
     * in the stop methods can cancel what this handler posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdownValue = 10;
    private int retryCountdownValue = 5;
    private boolean adAvailable;

    public LevelStartCustomDialog(Activity activity, DialogInterface dialogInterface) {
        super(activity);
        this.activity = activity;
        this.dialogInterface = dialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.level_start_custom_dialog);

        // requireNonNull turns an unexpected missing window into an immediate exception here
        // rather than a later one.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog_background);
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes the dialog, so leaving goes through the close
        // control or the countdown path.
        setCancelable(false);

        mLevelActual = findViewById(R.id.text_view_level_actual);
        mStartConstraintLayout = findViewById(R.id.constraint_layout_start);
        mStartConstraintLayout.setOnClickListener(this);


        textViewStart = findViewById(R.id.text_view_start);

        AppCompatTextView closeButton = findViewById(R.id.image_view_close);
        // Countdowns stop before dismissing so no queued tick runs against a closed dialog; if the
        // game view is missing, or tryShowInterstitialForExit returns false, the activity goes
        // home directly.
        closeButton.setOnClickListener(v -> {
            stopCountdowns();
            dismiss();

            if (activity instanceof GameActivity) {
                GameActivity gameActivity = (GameActivity) activity;
                GameView gameView = gameActivity.findViewById(R.id.gameView);
                if (gameView != null) {
                    if (!gameView.tryShowInterstitialForExit()) {
                        gameActivity.goToHome();
                    }
                } else {
                    gameActivity.goToHome();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // A reused dialog starts each showing fresh: pending ticks are cancelled, the ad flag is
        // cleared, and both counters and the button are restored, so nothing from an earlier
        // showing carries over.
        stopCountdowns();
        adAvailable = false;
        countdownValue = 10;
        retryCountdownValue = 5;

        if (mStartConstraintLayout != null) {
            mStartConstraintLayout.setEnabled(true);
        }

        if (textViewStart != null) {
            textViewStart.setText(activity.getString(R.string.watch));
        }
    }

    public void setLevel(int level) {
        Log.d("TAG ---->>", "setLevel: " + level);
        mLevelActual.setText(String.valueOf(level));
    }

    @Override
    public void onClick(View view) {
        // Ignored while either countdown runs, so repeated taps cannot request a second ad or
        // start parallel countdowns.
        if (view.getId() == R.id.constraint_layout_start && !isCountdownActive && !isRetryCountdownActive) {
            dialogInterface.onWatchInitiated();
            startCountdown();
        }
    }

    /**
     * The first run is posted at once and shows 10, then 9 down to 1 at one-second steps. The run
     * about ten seconds in sees 0 and reads adAvailable, which the host must have set by then.
     */
    private void startCountdown() {
        isCountdownActive = true;
        countdownValue = 10;
        // Stays disabled until resetButton or the next show re-enables it.
        mStartConstraintLayout.setEnabled(false);

        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (countdownValue > 0) {
                    if (textViewStart != null && isShowing()) {
                        textViewStart.setText(activity.getString(R.string.please_wait) + " " + countdownValue);
                    }
                    countdownValue--;
                    // Re-posts this same runnable, so removeCallbacks in stopCountdown cancels the
                    // pending tick.
                    handler.postDelayed(this, 1000);
                } else {
                    if (adAvailable) {
                        stopCountdown();
                        dialogInterface.onWatchClick();
                        dismiss();
                    } else {
                        // With no ad reported, the dialog stays open and switches to the retry
                        // countdown.
                        startRetryCountdown();
                    }
                }
            }
        };

        handler.post(countdownRunnable);
    }

    /**
     * Stops the main countdown first so only the retry runnable stays queued. It shows 5 down to
     * 1, and about five seconds later clears its flag and restores the button so the player can
     * tap again and request another load.
     */
    private void startRetryCountdown() {
        stopCountdown();
        isRetryCountdownActive = true;
        retryCountdownValue = 5;
        retryCountdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (retryCountdownValue > 0) {
                    if (textViewStart != null && isShowing()) {
                        textViewStart.setText(activity.getString(R.string.retry_in) + " " + retryCountdownValue);
                    }
                    retryCountdownValue--;
                    handler.postDelayed(this, 1000);
                } else {
                    stopRetryCountdown();
                    resetButton();
                }
            }
        };

        handler.post(retryCountdownRunnable);
    }

    private void stopCountdown() {
        isCountdownActive = false;
        if (countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    private void stopRetryCountdown() {
        isRetryCountdownActive = false;
        if (retryCountdownRunnable != null) {
            handler.removeCallbacks(retryCountdownRunnable);
        }
    }

    private void stopCountdowns() {
        stopCountdown();
        stopRetryCountdown();
    }

    private void resetButton() {
        mStartConstraintLayout.setEnabled(true);
        textViewStart.setText(activity.getString(R.string.watch));
    }

    /**
     * Set by the host from its ad callbacks and read only when the main countdown reaches zero, so
     * the value at that moment decides the outcome.
     */
    public void setAdAvailable(boolean adAvailable) {
        this.adAvailable = adAvailable;
    }
}
