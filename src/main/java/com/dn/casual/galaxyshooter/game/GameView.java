/*
 * Runs a vertical shooter inside a custom View. start decodes the given drawable ids into the
 * bitmaps list and creates the player aircraft. Each onDraw then either advances the scene or
 * shows the paused, game-over or level-complete state. While the game is started, each frame
 * merges queued sprites, drops destroyed ones, spawns one every 30 frames and posts the next
 * invalidate, so the loop lasts only while status stays started. Touches become moves, taps and
 * double taps through shared timing fields. addScore switches to the level state. Google Mobile
 * Ads interstitial and rewarded ads load at construction, and the interstitial is shown on game
 * over or exit.
 */
package com.dn.casual.galaxyshooter.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.dn.casual.galaxyshooter.GameActivity;
import com.dn.casual.galaxyshooter.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as a rewarded-ad listener, but the reward callback at the end of the class only logs
 * the amount and type.
 */
public class GameView extends View implements OnUserEarnedRewardListener {
    /**
     * The status field holds one of these values and onDraw branches on it; only
     * STATUS_GAME_STARTED keeps the frame loop posting invalidates on its own.
     */
    public static final int STATUS_GAME_STARTED = 1;
    public static final int STATUS_GAME_PAUSED = 2;
    public static final int STATUS_GAME_OVER = 3;
    public static final int STATUS_GAME_DESTROYED = 4;
    public static final int STATUS_GAME_LEVEL = 5;
    /**
     * Values returned by resolveTouchType, where -1 means the event triggers nothing.
     */
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_SINGLE_CLICK = 2;
    private static final int TOUCH_DOUBLE_CLICK = 3;
    /**
     * Millisecond windows: a press of at most 200 ms counts as a tap, and a second tap whose
     * release comes within 300 ms of the previous tap's release counts as a double tap.
     */
    private static final int singleClickDurationTime = 200;
    private static final int doubleClickDurationTime = 300;
    private Paint paint;
    private Paint textPaint;
    private Canvas mCanvas;
    private CombatAircraft combatAircraft = null;
    /**
     * Sprites drawn and hit-tested each frame; they are only ever added from spritesNeedAdded at
     * the start of a started frame.
     */
    private List<Sprite> sprites = new ArrayList<Sprite>();
    /**
     * Queue filled by addSprite, so sprites created while the list is being iterated, for example
     * during a draw, do not modify it mid-iteration.
     */
    private List<Sprite> spritesNeedAdded = new ArrayList<Sprite>();
    /**
     * Same order as the ids passed to start; the code reads fixed indexes up to 13, so start needs
     * at least 14 ids.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private float density = this.getResources().getDisplayMetrics().density;
    /**
     * Starting as destroyed means onDraw draws nothing until start succeeds.
     */
    private int status = STATUS_GAME_DESTROYED;
    /**
     * Counts started frames; it resets to 0 on every (re)start, and frame 0 is when the aircraft
     * gets its initial position.
     */
    private long frame = 0;
    /**
     * Overwritten with 0 by destroyNotRecyleBitmaps, which start, restart and nextLevel all run
     * before play begins.
     */
    private long score = 10000;
    private float fontSize = 12;
    private float fontSize2 = 20;
    private float borderSize = 2;
    private Rect continueRect = new Rect();
    /**
     * Ensures the level-state redraws post only one delayed score dialog; nextLevel clears it.
     */
    private boolean levelDialogScheduled = false;
    /**
     * Release time of a tap still waiting to be told apart from a double tap, or -1 when none is
     * pending.
     */
    private long lastSingleClickTime = -1;
    private long touchDownTime = -1;
    private long touchUpTime = -1;
    private float touchX = -1;
    private float touchY = -1;
    private InterstitialAd interstitial;
    private AlertDialog scoreDialog;

    /**
     * Refreshed from GameActivity on every header draw and used by addScore to pick the level
     * threshold.
     */
    private int mLevel = 1;
    private RewardedAd levelRewardedAd;

    /**
     * Score modulo the current level threshold, written by addScore.
     */
    long scoreInLevel = -1;

    AdRequest adRequest;
    private Activity activity;

    public GameView(Context context) {
        super(context);
        init(null, 0);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The styled attributes are recycled right away and none of them is read.
        final TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.GameView, defStyle, 0);
        attributes.recycle();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.setColor(Color.WHITE);
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.hargroty);
        textPaint.setTypeface(typeface);
        // Sizes are scaled by screen density; at density 2, fontSize2 goes from 20 to 40 and
        // borderSize from 2 to 4.
        fontSize = textPaint.getTextSize() * density;
        fontSize2 = fontSize2 * density;
        textPaint.setTextSize(fontSize);
        borderSize = borderSize * density;
        // Both ads start loading at construction, so one may be ready by game over or level end.
        initializeInterstitialAd();
        initializeLevelRewardedAd();
    }

    private void initializeInterstitialAd() {
        String advertUnitId = getResources().getString(R.string.InterstitialAd_unit_id);
        // Kept in a field; the rewarded loader builds its own request.
        adRequest = new AdRequest
                .Builder()
                .build();
        // The load callbacks set the field, or clear it on failure, so null always means there is
        // no ad to show.
        InterstitialAd.load(getContext(), advertUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        GameView.this.interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        GameView.this.interstitial = null;
                    }
                });
    }

    /**
     * Does nothing when no interstitial is loaded; dismissal or a failed show clears the field so
     * the same ad object is not shown twice.
     */
    public void setInterstitialAdCallback() {
        if (interstitial != null) {
            interstitial.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            GameView.this.interstitial = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            GameView.this.interstitial = null;
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
        }

    }

    /**
     * The activity is stored because ads are shown against it. destroy runs first so bitmaps
     * decoded by an earlier start are recycled before the new ids are decoded in order.
     */
    public void start(int[] src, Activity activity) {
        this.activity = activity;
        destroy();
        for (int bitmapId : src) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), bitmapId);
            bitmaps.add(bm);
        }

        startWhenBitmapsReady();
    }

    private void startWhenBitmapsReady() {
        // Index 0 is the aircraft image; its position is set later, on frame 0, when the canvas
        // size is known.
        combatAircraft = new CombatAircraft(bitmaps.get(0));
        status = STATUS_GAME_STARTED;
        // first redraw
        postInvalidate();
    }

    /**
     * Resets play state but reuses the already decoded bitmaps.
     */
    public void restart() {
        destroyNotRecyleBitmaps();
        startWhenBitmapsReady();
    }

    /**
     * Starts loading a fresh rewarded ad and resets score and frame. Clearing levelDialogScheduled
     * lets the next level end schedule its dialog again.
     */
    public void nextLevel() {
        initializeLevelRewardedAd();

        destroyNotRecyleBitmaps();
        startWhenBitmapsReady();
        levelDialogScheduled = false;
    }

    /**
     * Frame, score and sprites are kept, so play continues from the point where it paused.
     */
    private void resume() {
        status = STATUS_GAME_STARTED;
        // first redraw
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A pending tap is resolved before drawing, so a pause tap changes status and is drawn as
        // paused in this same frame.
        if (isSingleClick()) {
            onSingleClick(touchX, touchY);
        }
        super.onDraw(canvas);
        if (status == STATUS_GAME_STARTED) {
            drawGameStarted(canvas);
        } else if (status == STATUS_GAME_PAUSED) {
            drawGamePaused(canvas);
        } else if (status == STATUS_GAME_OVER) {
            // Runs on every game-over redraw while an ad object is still held.
            if (interstitial != null) {
                setInterstitialAdCallback();
                try {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Showing is posted to the main looper. The ad is checked again inside the
                    // task because a callback or an earlier task may have cleared it in between;
                    // a shown ad is cleared so that later redraws do not show it again.
                    handler.post(() -> {
                        if (interstitial != null) {
                            interstitial.show(activity);
                            interstitial = null;
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            drawGameOver(canvas);
        } else if (status == STATUS_GAME_LEVEL) {
            drawGameLevel(canvas);
        }
    }

    /**
     * Order matters: first the header, then merging queued sprites, culling, spawning, and finally
     * drawing, which may itself destroy sprites.
     */
    private void drawGameStarted(Canvas canvas) {
        drawScoreAndBombs(canvas);
        // On the first frame the aircraft is centred at the bottom middle; on a 1080x1920 canvas
        // with a 200-pixel-tall aircraft, that centre is (540, 1820).
        if (frame == 0) {
            float cx = canvas.getWidth() / 2f;
            float cy = canvas.getHeight() - combatAircraft.getHeight() / 2f;
            combatAircraft.centerTo(cx, cy);
        }

        if (spritesNeedAdded.size() > 0) {
            sprites.addAll(spritesNeedAdded);
            spritesNeedAdded.clear();
        }

        // Screen y grows downward, so this destroys alive bullets whose y is at or below the
        // aircraft's y.
        destroyBulletsFrontOfCombatAircraft();
        removeDestroyedSprites();

        // The check runs before frame is incremented, so spawns happen at frames 0, 30, 60 and so
        // on.
        if (frame % 30 == 0) {
            createRandomSprites(canvas.getWidth());
        }

        frame++;

        // Drawing and removal share one pass, so a sprite that gets destroyed during its own draw
        // is dropped this frame.
        Iterator<Sprite> it = sprites.iterator();
        while (it.hasNext()) {
            Sprite sprite = it.next();
            if (!sprite.isDestroyed()) {
                sprite.draw(canvas, paint, GameView.this);
            }

            if (sprite.isDestroyed()) {
                it.remove();
            }
        }

        // The next frame is posted even on the frame that sets game over, so the following onDraw
        // enters the game-over branch.
        if (combatAircraft != null) {
            combatAircraft.draw(canvas, paint, GameView.this);

            if (combatAircraft.isDestroyed()) {
                status = STATUS_GAME_OVER;
            }

            // next step
            postInvalidate();
        }
    }

    /**
     * Neither the frame count nor spawning advances here, so the scene stays frozen under the
     * pause dialog.
     */
    private void drawGamePaused(Canvas canvas) {
        drawScoreAndBombs(canvas);
        for (Sprite sprite : sprites) {
            sprite.onDraw(canvas, paint, GameView.this);
        }
        if (combatAircraft != null) {
            combatAircraft.onDraw(canvas, paint, GameView.this);
        }

        drawScoreDialog(canvas, 0);

        // While a tap is pending, redrawing continues so that isSingleClick can fire once the
        // double-tap window has passed.
        if (lastSingleClickTime > 0) {
            postInvalidate();
        }
    }

    private void drawGameOver(Canvas canvas) {
        drawScoreDialog(canvas, 1);
        if (lastSingleClickTime > 0) {
            postInvalidate();
        }
    }

    /**
     * levelCompleted(true) is sent on every redraw in this state. The score dialog is posted only
     * once, 500 ms later, and reads the level from the activity when it runs.
     */
    private void drawGameLevel(Canvas canvas) {
        ((GameActivity) getContext()).levelCompleted(true);
        if (lastSingleClickTime > 0) {
            postInvalidate();
        }

        if (!levelDialogScheduled) {
            levelDialogScheduled = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLevel = ((GameActivity) getContext()).getLevel();
                    ((GameActivity) getContext()).showScoreDialog(mLevel);
                }
            }, 500);
        }
    }

    /**
     * Same load pattern as the interstitial: a failed load leaves the field null.
     */
    private void initializeLevelRewardedAd() {
        String advertUnitId = getResources().getString(R.string.Level_RewardedAd_unit_id);
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        RewardedAd.load(getContext(), advertUnitId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        GameView.this.levelRewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        GameView.this.levelRewardedAd = null;
                    }
                });
    }

    /**
     * When the user dismisses the ad, the activity is told levelCompleted(false), the level is
     * re-read, and the score dialog is shown for it. The ad is cleared on dismissal or on a failed
     * show.
     */
    public void setLevelRewardedAdCallback() {
        if (levelRewardedAd != null) {
            levelRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    Log.d("TAG ---->>", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG ---->>", "Ad dismissed fullscreen content.");
                    ((GameActivity) getContext()).levelCompleted(false);
                    Log.d("TAG ---->> 1", "onAdDismissedFullScreenContent: " + mLevel);
                    mLevel = ((GameActivity) getContext()).getLevel();
                    Log.d("TAG ---->> 2", "onAdDismissedFullScreenContent: " + mLevel);
                    ((GameActivity) getContext()).showScoreDialog(mLevel);
                    levelRewardedAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG ---->>", "Ad failed to show fullscreen content.");
                    levelRewardedAd = null;
                }

                @Override
                public void onAdImpression() {
                    Log.d("TAG ---->>", "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("TAG ---->>", "Ad showed fullscreen content.");
                }
            });
        }
    }


    /**
     * Type 0 builds the paused dialog with a resume button; any other type builds the game-over
     * dialog with a restart button. The dialog cannot be cancelled, so only its buttons close it.
     */
    private void drawScoreDialog(Canvas canvas, int type) {
        // Redraws while the dialog is up keep that one dialog.
        if (scoreDialog != null && scoreDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ViewGroup container = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_view, container, false);
        AppCompatImageView headerImageView = dialogView.findViewById(R.id.image_view_header);
        TextView scoreTextView = dialogView.findViewById(R.id.text_view_score);
        AppCompatImageView restartImageView = dialogView.findViewById(R.id.image_view_restart);
        AppCompatImageView resumeImageView = dialogView.findViewById(R.id.image_view_resume);
        AppCompatTextView closeImageView = dialogView.findViewById(R.id.image_view_close);


        scoreTextView.setText(String.valueOf(getScore()));

        if (type == 0) {
            headerImageView.setBackground(getResources().getDrawable(R.drawable.text_game_paused));
            resumeImageView.setVisibility(VISIBLE);
        } else {
            headerImageView.setBackground(getResources().getDrawable(R.drawable.text_game_over));
            restartImageView.setVisibility(VISIBLE);
        }

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // The dialog is stored before it is shown, so the isShowing check above sees it on the
        // next redraw.
        scoreDialog = dialog;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Close resumes play from the paused dialog and goes to the home screen from the game-over
        // dialog.
        closeImageView.setOnClickListener(v -> {
            dialog.dismiss();
            if (type == 0) {
                GameView.this.resume();
            } else {
                ((GameActivity) getContext()).goToHome();
            }
        });

        // Restart also goes through GameActivity.goToHome rather than calling restart on this
        // view.
        restartImageView.setOnClickListener(v -> {
            dialog.dismiss();
            ((GameActivity) getContext()).goToHome();
        });

        resumeImageView.setOnClickListener(v -> {
            dialog.dismiss();
            GameView.this.resume();
        });
    }

    /**
     * Draws the header row, made of the pause button (index 9 while started, 10 otherwise), the
     * coin (12) and score, and the level badge (13), plus the bomb count at the bottom left.
     */
    private void drawScoreAndBombs(Canvas canvas) {
        mLevel = ((GameActivity) getContext()).getLevel();
        Bitmap pausedBitmap = (status == STATUS_GAME_STARTED) ? bitmaps.get(9) : bitmaps.get(10);

        RectF dstRecF = getPauseBitmapDstRecF();
        float pauseX = dstRecF.left;
        float pauseY = dstRecF.top;
        canvas.drawBitmap(pausedBitmap, pauseX, pauseY, paint);

        float coinX = pauseX + pausedBitmap.getWidth() + 20 * density;
        float coinY = pauseY;
        // This puts the baseline half a font size below the vertical centre of the pause bitmap;
        // with pauseY 30, bitmap height 60 and fontSize 24, scoreY is 30 + 30 + 12 = 72.
        float scoreY = fontSize + pauseY + pausedBitmap.getHeight() / 2f - fontSize / 2;
        canvas.drawBitmap(bitmaps.get(12), coinX, coinY, paint);
        canvas.drawText(getScore() + "", coinX + 30 * density, scoreY, textPaint);

        // Stored so that changeLevel can draw onto the last header canvas.
        mCanvas = canvas;

        String text = "level " + mLevel;
        float textWidth = textPaint.measureText(text);
        float padding = 20 * density;

        Bitmap levelBitmap = bitmaps.get(13);
        float bitmapWidth = levelBitmap.getWidth();
        // The badge is as wide as its bitmap or the text plus 20 dp on each side, whichever is
        // larger. At density 2, with text 100 wide and bitmap 150 wide, that is max(150, 180) =
        // 180, and rectX = canvas width - 180 - 40.
        float rectWidth = Math.max(bitmapWidth, textWidth + padding * 2);
        float rectX = mCanvas.getWidth() - rectWidth - padding;
        float rectY = pauseY;

        float textStartX = rectX + (rectWidth - textWidth) / 2;
        float textStartY = fontSize + pauseY + pausedBitmap.getHeight() / 2f - fontSize / 2;

        RectF rectF = new RectF(rectX, rectY, rectX + rectWidth, rectY + levelBitmap.getHeight());
        canvas.drawBitmap(levelBitmap, null, rectF, paint);
        canvas.drawText(text, textStartX, textStartY, textPaint);

        // Bombs are shown only while the aircraft is alive and holds at least one.
        if (combatAircraft != null && !combatAircraft.isDestroyed()) {
            int bombs = combatAircraft.getBombCount();
            if (bombs > 0) {
                Bitmap b = bitmaps.get(11);
                float x = 0;
                float y = canvas.getHeight() - b.getHeight();
                canvas.drawBitmap(b, x, y, paint);

                float textX = x + b.getWidth() + 10 * density;
                float textY = fontSize + y + b.getHeight() / 2f - fontSize / 2;
                canvas.drawText("X " + bombs, textX, textY, textPaint);
            }
        }
    }

    /**
     * Uses a fresh list of alive bullets, so destroying bullets does not touch sprites during the
     * loop.
     */
    private void destroyBulletsFrontOfCombatAircraft() {
        if (combatAircraft != null) {
            float y = combatAircraft.getY();
            for (Bullet bullet : getAliveBullets()) {
                if (y <= bullet.getY()) {
                    bullet.destroy();
                }
            }
        }
    }

    private void removeDestroyedSprites() {
        Iterator<Sprite> it = sprites.iterator();
        while (it.hasNext()) {
            Sprite sprite = it.next();
            if (sprite.isDestroyed()) {
                it.remove();
            }
        }
    }

    /**
     * Each call is one spawn slot. Awards replace enemies on every 25th slot: BulletAward on odd
     * multiples of 25 and BombAward on multiples of 50.
     */
    private void createRandomSprites(int screenWidth) {
        Sprite sprite = null;
        int duration = 2;

        // Calls happen at frame = 30k, so value is k + 1. Frame 720 gives 25, a BulletAward, and
        // frame 1470 gives 50, a BombAward.
        int value = Math.round(frame / 30f);
        value++;

        if (value % 25 == 0) {
            if ((value % 50) == 0) {
                sprite = new BombAward(bitmaps.get(7));
            } else {
                sprite = new BulletAward(bitmaps.get(8));
            }
        } else {
            // Math.random() is below 1, so the index is 0 to 19. The table holds eleven 0s, eight
            // 1s and one 2, giving small, middle and big planes chances of 11/20, 8/20 and 1/20.
            int random = (int) Math.floor(20 * Math.random());
            int[] typeRandomArray = new int[]{
                    0, 0, 0, 0, 0,
                    1, 0, 0, 1, 0,
                    0, 0, 0, 1, 1,
                    1, 1, 1, 1, 2
            };
            int type = typeRandomArray[random];

            if (type == 0) {
                sprite = new SmallEnemyPlane(bitmaps.get(4));
            } else if (type == 1) {
                sprite = new MiddleEnemyPlane(bitmaps.get(5));
            } else if (type == 2) {
                sprite = new BigEnemyPlane(bitmaps.get(6));
            }

            // Small and middle planes get speed 4 with probability 0.33; everything else keeps 2.
            if (type != 2 && Math.random() < 0.33) {
                duration = 4;
            }
        }

        if (sprite != null) {
            float w = sprite.getWidth();
            float h = sprite.getHeight();
            // x is uniform in [0, screenWidth - w), keeping the sprite inside the width, and y =
            // -h starts it fully above the top edge.
            sprite.setX((float) ((screenWidth - w) * Math.random()));
            sprite.setY(-h);
            if (sprite instanceof AutoSprite) {
                ((AutoSprite) sprite).setSpeed(duration);
            }

            // Queued; it joins sprites at the start of the next started frame.
            addSprite(sprite);
        }
    }

    /**
     * resolveTouchType runs for every event, in every state, so timing fields stay current.
     * Returning true keeps the view receiving the rest of each gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int touchType = resolveTouchType(e);
        if (status == STATUS_GAME_STARTED) {
            if (touchType == TOUCH_MOVE && combatAircraft != null) {
                // A move drags the aircraft only after the press has lasted more than 200 ms.
                combatAircraft.centerTo(touchX, touchY);
            } else if (touchType == TOUCH_DOUBLE_CLICK) {
                if (status == STATUS_GAME_STARTED && combatAircraft != null) {
                    combatAircraft.bomb(GameView.this);
                }
            }
        } else if (status == STATUS_GAME_PAUSED) {
            // Paused and game-over screens only need a redraw, so onDraw can consume the pending
            // tap.
            if (lastSingleClickTime > 0) {
                postInvalidate();
            }
        } else if (status == STATUS_GAME_OVER) {
            if (lastSingleClickTime > 0) {
                postInvalidate();
            }
        }

        return true;
    }

    /**
     * Traced example: down at 0 and up at 150 is a tap, so lastSingleClickTime = 150. A second
     * down at 250 and up at 320 lasts 70 ≤ 200 with 320 - 150 = 170 ≤ 300, which makes a double
     * tap. Without a second tap, an onDraw at 450 or later reports a single tap.
     */
    private int resolveTouchType(MotionEvent e) {
        int action = e.getAction();
        touchX = e.getX();
        touchY = e.getY();
        int touchType = -1;

        if (action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            touchUpTime = System.currentTimeMillis();

            // A release after a press longer than 200 ms yields nothing and leaves any pending tap
            // as it is.
            if ((touchUpTime - touchDownTime) <= singleClickDurationTime) {
                if ((touchUpTime - lastSingleClickTime) <= doubleClickDurationTime) {
                    touchType = TOUCH_DOUBLE_CLICK;
                    lastSingleClickTime = -1;
                    touchDownTime = -1;
                    touchUpTime = -1;
                } else {
                    touchType = -1;
                    lastSingleClickTime = touchUpTime;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves in the first 200 ms are ignored, so jitter during a tap does not drag the
            // aircraft.
            if (System.currentTimeMillis() - touchDownTime <= singleClickDurationTime) {
                touchType = -1;
            } else {
                touchType = TOUCH_MOVE;
            }
        }

        return touchType;
    }

    /**
     * A pending tap is consumed once 300 ms pass with no second tap; resetting the fields makes it
     * fire once only.
     */
    private boolean isSingleClick() {
        boolean ret = false;
        if (lastSingleClickTime > 0 && System.currentTimeMillis() - lastSingleClickTime >= doubleClickDurationTime) {
            ret = true;
            lastSingleClickTime = -1;
            touchDownTime = -1;
            touchUpTime = -1;
        }
        return ret;
    }

    /**
     * Only the pause button reacts, and only while the game is started.
     */
    private void onSingleClick(float x, float y) {
        if (status == STATUS_GAME_STARTED) {
            // top left clicked
            if (isClickPause(x, y)) {
                pause();
            }
        }
    }

    private boolean isClickPause(float x, float y) {
        RectF rectF = getPauseBitmapDstRecF();
        return rectF.contains(x, y);
    }

    private boolean isClickContinueButton(float x, float y) {
        return continueRect.contains((int) x, (int) y);
    }

    private boolean isClickRestartButton(float x, float y) {
        return continueRect.contains((int) x, (int) y);
    }

    /**
     * The pause button sits 15 dp from the top and left edges, sized to the current bitmap; at
     * density 3 its top-left is (45, 45).
     */
    private RectF getPauseBitmapDstRecF() {
        Bitmap startedBitmap = (status == STATUS_GAME_STARTED) ? bitmaps.get(9) : bitmaps.get(10);
        float w = startedBitmap.getWidth();
        float h = startedBitmap.getHeight();

        RectF rectF = new RectF();
        rectF.left = 15 * density;
        rectF.top = 15 * density;
        rectF.right = rectF.left + w;
        rectF.bottom = rectF.top + h;
        return rectF;
    }

    /**
     * Status becomes destroyed, so onDraw draws nothing until startWhenBitmapsReady sets it to
     * started again.
     */
    private void destroyNotRecyleBitmaps() {
        status = STATUS_GAME_DESTROYED;

        frame = 0;
        score = 0;
        if (combatAircraft != null) {
            combatAircraft.destroy();
        }
        combatAircraft = null;

        for (Sprite sprite : sprites) {
            sprite.destroy();
        }
        sprites.clear();
        spritesNeedAdded.clear();
    }

    /**
     * Also drops both ad references and recycles every bitmap, so no bitmap getter or draw may run
     * until start decodes them again.
     */
    public void destroy() {
        destroyNotRecyleBitmaps();

        if (interstitial != null) {
            interstitial = null;
        }
        if (levelRewardedAd != null) {
            levelRewardedAd = null;
        }

        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    public void addSprite(Sprite sprite) {
        spritesNeedAdded.add(sprite);
    }

    /**
     * Returns false with no navigation when no ad is held. Otherwise home is opened after
     * dismissal or a failed show; if show throws, home opens immediately and false is still
     * returned.
     */
    public boolean tryShowInterstitialForExit() {
        if (interstitial == null) {
            return false;
        }

        interstitial.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        GameView.this.interstitial = null;
                        ((GameActivity) (getContext())).goToHome();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        GameView.this.interstitial = null;
                        ((GameActivity) (getContext())).goToHome();
                    }
                });

        try {
            interstitial.show(activity);
            return true;
        } catch (Exception exception) {
            interstitial = null;
            ((GameActivity) (getContext())).goToHome();
            return false;
        }
    }

    /**
     * Ignored on the game-over and level screens, so a pause cannot replace them.
     */
    public void pause() {
        if (status != STATUS_GAME_OVER && status != STATUS_GAME_LEVEL) {
            status = STATUS_GAME_PAUSED;
        }
    }

    /**
     * Ignored once the level or game-over state is reached, so increaseLevel runs once per level
     * end. At level 1 the threshold is 3500, so 3400 + 200 = 3600 enters the level state with
     * scoreInLevel 100.
     */
    public void addScore(int i) {
        if (status == STATUS_GAME_LEVEL || status == STATUS_GAME_OVER) {
            return;
        }

        score = score + i;
        int levelThreshold = getScoreIncrementForLevel(mLevel);
        scoreInLevel = score % levelThreshold;
        // Check if the score equals or exceeds the next level threshold
        if (score >= levelThreshold) {
            status = STATUS_GAME_LEVEL;
            ((GameActivity) getContext()).increaseLevel(mLevel);
        }
    }

    /**
     * Redraws only the level badge, using the canvas stored by the last drawScoreAndBombs, which
     * must have run first.
     */
    private void changeLevel() {
        Bitmap pausedBitmap = (status == STATUS_GAME_STARTED) ? bitmaps.get(9) : bitmaps.get(10);

        RectF dstRecF = getPauseBitmapDstRecF();
        float coinY = dstRecF.top;
        float scoreY = fontSize + coinY + pausedBitmap.getHeight() / 2f - fontSize / 2;

        String text = "level " + mLevel;
        float textWidth = textPaint.measureText(text);
        float padding = 20 * density;

        Bitmap levelBitmap = bitmaps.get(13);
        float bitmapWidth = levelBitmap.getWidth();
        float rectWidth = Math.max(bitmapWidth, textWidth + padding * 2);
        float rectX = mCanvas.getWidth() - rectWidth - padding;
        float rectY = coinY;

        float textStartX = rectX + (rectWidth - textWidth) / 2;
        float textStartY = fontSize + coinY + pausedBitmap.getHeight() / 2f - fontSize / 2;

        RectF rectF = new RectF(rectX, rectY, rectX + rectWidth, rectY + levelBitmap.getHeight());
        mCanvas.drawBitmap(levelBitmap, null, rectF, paint);
        mCanvas.drawText(text, textStartX, textStartY, textPaint);
    }

    /**
     * The bitmap getters return fixed indexes into the order given to start.
     */
    public Bitmap getYellowBulletBitmap() {
        return bitmaps.get(2);
    }

    public Bitmap getBlueBulletBitmap() {
        return bitmaps.get(3);
    }

    public Bitmap getExplosionBitmap() {
        return bitmaps.get(1);
    }

    /**
     * Each of these getters builds a new list on every call, containing only alive sprites of the
     * type; queued sprites are not included yet.
     */
    public List<EnemyPlane> getAliveEnemyPlanes() {
        List<EnemyPlane> list = new ArrayList<EnemyPlane>();
        for (Sprite sprite : sprites) {
            if (!sprite.isDestroyed() && (sprite instanceof EnemyPlane)) {
                list.add((EnemyPlane) sprite);
            }
        }
        return list;
    }

    public List<BombAward> getAliveBombAwards() {
        List<BombAward> list = new ArrayList<BombAward>();
        for (Sprite sprite : sprites) {
            if (!sprite.isDestroyed() && (sprite instanceof BombAward)) {
                list.add((BombAward) sprite);
            }
        }
        return list;
    }

    public List<BulletAward> getAliveBulletAwards() {
        List<BulletAward> list = new ArrayList<BulletAward>();
        for (Sprite sprite : sprites) {
            if (!sprite.isDestroyed() && (sprite instanceof BulletAward)) {
                list.add((BulletAward) sprite);
            }
        }
        return list;
    }

    public List<Bullet> getAliveBullets() {
        List<Bullet> list = new ArrayList<Bullet>();
        for (Sprite sprite : sprites) {
            if (!sprite.isDestroyed() && (sprite instanceof Bullet)) {
                list.add((Bullet) sprite);
            }
        }
        return list;
    }

    public float getDensity() {
        return density;
    }

    public int getStatus() {
        return status;
    }

    private long getScore() {
        return score;
    }

    /**
     * Only logs the reward; no game state changes.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        Log.d("TAG", "User earned reward." + rewardItem.getAmount() + " " + rewardItem.getType());
    }

    /**
     * Levels 1 to 50 need 3500 points, 51 to 100 need 5500, and the rest rise by range; any level
     * outside 1 to 10000 needs Integer.MAX_VALUE points.
     */
    private int getScoreIncrementForLevel(int levelNumber) {
        if (levelNumber >= 1 && levelNumber <= 10) {
            return 3500;
        } else if (levelNumber >= 11 && levelNumber <= 20) {
            return 3500;
        } else if (levelNumber >= 21 && levelNumber <= 50) {
            return 3500;
        } else if (levelNumber >= 51 && levelNumber <= 100) {
            return 5500;
        } else if (levelNumber >= 101 && levelNumber <= 250) {
            return 8200;
        } else if (levelNumber >= 251 && levelNumber <= 1000) {
            return 10000;
        } else if (levelNumber >= 1001 && levelNumber <= 5000) {
            return 50000;
        } else if (levelNumber >= 5001 && levelNumber <= 10000) {
            return 100000;
        } else {
            return Integer.MAX_VALUE;
        }
    }


}
