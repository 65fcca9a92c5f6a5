/*
 * Plays GameActivity's GameView under Robolectric by calling draw on a fixed canvas frame by frame
 * and dispatching touches. It reads state through GameView's alive-sprite lists, its status and
 * the score text in the latest dialog. Sprites are put at known spots with addSprite so collisions
 * happen where the test expects. Level completion and the complete post are driven through
 * addScore and nextLevel, and posts are read from the MockWebServer held by TestMyApplication.
 */
package com.dn.casual.galaxyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dn.casual.galaxyshooter.game.BombAward;
import com.dn.casual.galaxyshooter.game.Bullet;
import com.dn.casual.galaxyshooter.game.BulletAward;
import com.dn.casual.galaxyshooter.game.EnemyPlane;
import com.dn.casual.galaxyshooter.game.GameView;
import com.dn.casual.galaxyshooter.game.MiddleEnemyPlane;
import com.dn.casual.galaxyshooter.game.SmallEnemyPlane;
import com.dn.casual.galaxyshooter.game.Sprite;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The game screen, drawn frame by frame on a phone-sized canvas (480 x 800) and touched. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final float CENTER_X = 240;
    /**
     * Used as the aircraft's height: touches there grab the aircraft, and awards placed there are
     * picked up.
     */
    private static final float AIRCRAFT_Y = 776;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
    private GameActivity activity;
    private GameView gameView;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        gameView = activity.findViewById(R.id.gameView);
        // One frame is drawn first, so the game has drawn once before any test step.
        frames(1);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            gameView.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A lone tap counts once the double-tap window (300 ms of real time) has passed. */
    private void tapPause() throws InterruptedException {
        tap(20, 20);
        Thread.sleep(310);
        frames(1);
    }

    /**
     * Centres the sprite on the given point before adding it, so callers work in centres, not
     * corners.
     */
    private <T extends Sprite> T place(T sprite, float centerX, float centerY) {
        sprite.centerTo(centerX, centerY);
        gameView.addSprite(sprite);
        return sprite;
    }

    private Bitmap bitmap(int id) {
        return BitmapFactory.decodeResource(activity.getResources(), id);
    }

    private String scoreShown() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view_score)).getText().toString();
    }

    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private boolean firedAt(float centerX) {
        for (Bullet bullet : gameView.getAliveBullets()) {
            // Matches bullet centres exactly, since bullets only move vertically and keep the x
            // they were fired at.
            if (bullet.getX() + bullet.getWidth() / 2 == centerX) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aircraftFiresHitsScoresMovesAndAnEnemyOnItEndsTheGame() throws InterruptedException {
        frames(1);
        EnemyPlane spawned = gameView.getAliveEnemyPlanes().get(0);
        assertTrue(spawned.getY() < 0);
        EnemyPlane target = place(new SmallEnemyPlane(bitmap(R.drawable.small)), CENTER_X, 600);

        // More than seven frames pass, so at least one volley has left the aircraft at the centre.
        frames(9);
        assertTrue(firedAt(CENTER_X));
        // Twenty frames let a bullet climb to the one-hit small plane placed at y 600 above the
        // aircraft.
        frames(20);
        assertTrue(target.isDestroyed());

        touch(MotionEvent.ACTION_DOWN, CENTER_X, AIRCRAFT_Y);
        Thread.sleep(250);
        // Dragging moves the aircraft to x 100, so its later bullets come out centred there.
        touch(MotionEvent.ACTION_MOVE, 100, 400);
        touch(MotionEvent.ACTION_UP, 100, 400);
        frames(8);
        assertTrue(firedAt(100));

        // Put on the aircraft's new spot, this plane collides with it and ends the game.
        place(new SmallEnemyPlane(bitmap(R.drawable.small)), 100, 400);
        frames(2);
        assertEquals(GameView.STATUS_GAME_OVER, gameView.getStatus());
        // Only the first small plane scored, giving 100.
        assertEquals("100", scoreShown());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.image_view_restart).getVisibility());
        click(R.id.image_view_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnThePauseIconShowsTheScoreAndResumeOrCloseContinue() throws InterruptedException {
        tapPause();
        assertEquals(GameView.STATUS_GAME_PAUSED, gameView.getStatus());
        // Pausing shows the score dialog; nothing has been hit yet.
        assertEquals("0", scoreShown());
        frames(1);
        // A frame drawn while paused does not open a second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(R.id.image_view_resume);
        assertEquals(GameView.STATUS_GAME_STARTED, gameView.getStatus());

        tapPause();
        assertEquals(GameView.STATUS_GAME_PAUSED, gameView.getStatus());
        // On the pause dialog, close also resumes the game and dismisses the dialog.
        click(R.id.image_view_close);
        assertEquals(GameView.STATUS_GAME_STARTED, gameView.getStatus());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backDuringAGameOnlyAsksToWait() {
        // Back during play only shows a toast; the activity stays and the game keeps running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.please_wait_for_game_to_end), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(GameView.STATUS_GAME_STARTED, gameView.getStatus());
    }

    @Test
    public void eachHitTakesOneHitPointAndOnlyTheLastScores() {
        EnemyPlane middle = place(new MiddleEnemyPlane(bitmap(R.drawable.middle)), 60, 300);
        for (int hit = 1; hit <= 4; hit++) {
            assertFalse(middle.isDestroyed());
            // Each bullet is placed overlapping the plane and hits on the next frame, taking one
            // of the four hit points.
            place(new Bullet(bitmap(R.drawable.yellow_bullet)), 60, 304);
            frames(1);
        }
        assertTrue(middle.isDestroyed());
        gameView.pause();
        frames(1);
        // Only the explosion scores, with MiddleEnemyPlane's value; the first three hits add
        // nothing.
        assertEquals("300", scoreShown());
    }

    @Test
    public void doubleTapSpendsABombOnEveryEnemyOnlyWhileBombsRemain() {
        place(new BombAward(bitmap(R.drawable.bomb_award)), CENTER_X, AIRCRAFT_Y);
        // Two frames let the aircraft touch the award and gain one bomb.
        frames(2);
        assertFalse(gameView.getAliveEnemyPlanes().isEmpty());
        // Two quick taps make a double tap, which spends the bomb on every enemy.
        tap(CENTER_X, 300);
        tap(CENTER_X, 300);
        assertTrue(gameView.getAliveEnemyPlanes().isEmpty());

        EnemyPlane enemy = place(new SmallEnemyPlane(bitmap(R.drawable.small)), 60, 300);
        frames(1);
        tap(CENTER_X, 300);
        // The second double tap finds no bomb left, so the new enemy survives.
        tap(CENTER_X, 300);
        assertFalse(enemy.isDestroyed());
    }

    @Test
    public void bulletAwardDoublesTheShots() {
        // By now a fire frame has passed, leaving a single bullet at the centre.
        frames(7);
        assertTrue(firedAt(CENTER_X));
        place(new BulletAward(bitmap(R.drawable.bullet_award)), CENTER_X, AIRCRAFT_Y);
        // The award is picked up, then the next fire frame sends two blue bullets 10 pixels either
        // side of the centre.
        frames(8);
        assertTrue(firedAt(CENTER_X - 10));
        assertTrue(firedAt(CENTER_X + 10));
    }

    private LevelStartCustomDialog completeLevel() {
        // 3500 points complete level 1 and show the level-completed panel.
        gameView.addScore(3500);
        frames(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.constraint_layout_level_completed).getVisibility());
        // The level dialog appears half a second after the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return (LevelStartCustomDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void completingALevelKeepsItAndWatchStartsTheNextAtScoreZero() throws InterruptedException {
        assertEquals(1, activity.getLevel());
        LevelStartCustomDialog dialog = completeLevel();
        assertEquals("2", dialog.mLevelActual.getText().toString());

        // Start runs the ten-second wait that the loop below ticks through one second at a time.
        dialog.mStartConstraintLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int second = 0; second < 10; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(dialog.isShowing());
        // Once the wait ends the dialog closes, the panel hides and play restarts.
        assertEquals(View.GONE, activity.findViewById(R.id.constraint_layout_level_completed).getVisibility());
        assertEquals(GameView.STATUS_GAME_STARTED, gameView.getStatus());
        frames(1);
        assertTrue(gameView.getAliveEnemyPlanes().isEmpty()); // level 1's last spawn stays out
        gameView.pause();
        frames(1);
        assertEquals("0", scoreShown());

        // A fresh home screen reads level 2 from storage, which shows the level was saved.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(home.getString(R.string.level) + " 2",
                ((TextView) home.findViewById(R.id.text_view_home_level)).getText().toString());
    }

    @Test
    public void closingTheLevelDialogLeadsHome() {
        // Closing the level dialog finishes the game activity and returns home.
        completeLevel().findViewById(R.id.image_view_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completeIsPostedOnlyOnceInstallIsDoneWithAllUtmValues() throws InterruptedException {
        MockWebServer server = ((TestMyApplication) RuntimeEnvironment.getApplication()).server;
        UtmSharedPreferences utm = new UtmSharedPreferences(activity);
        gameView.addScore(3500);
        // Without install marked done, completing a level posts nothing.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));

        utm.saveExtras(MainActivity.KEY_INSTALL, "done");
        // Install now counts as done, but the partner id is missing, so there is still no post.
        utm.saveUtmAttributes("U1", null, "G1");
        // Each later round calls nextLevel and then scores 3500 again, so the level is completed
        // anew.
        gameView.nextLevel();
        gameView.addScore(3500);
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));

        // With all three values stored, the third completion posts complete.
        utm.saveUtmAttributes("U1", "P1", "G1");
        gameView.nextLevel();
        gameView.addScore(3500);
        RecordedRequest complete = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /complete HTTP/1.1", complete.getRequestLine());
        Map<?, ?> body = new Gson().fromJson(complete.getBody().readUtf8(), Map.class);
        assertEquals("U1", body.get("user_id"));
        assertEquals("P1", body.get("partner_id"));
        assertEquals("G1", body.get("game_id"));
        assertTrue(body.containsKey("score"));
    }
}
