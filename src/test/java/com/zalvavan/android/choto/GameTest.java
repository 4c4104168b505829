/*
 * Drives the game screen end to end under Robolectric: it builds MainActivity, calls
 * surfaceCreated on each registered surface callback as the host would, and sends touch events at
 * the centres of drawn buttons. Some tests keep Main's loop thread running and poll with await;
 * others stop it right after opening and step MainScene.process on the test thread, so each frame
 * is deterministic. Private state of MainScene, Main and Sounds is read and written by reflection.
 * Main's fields and the scene are static and shared across tests, so stopLoop runs after every
 * test and waits for the loop thread to be gone.
 */
package com.zalvavan.android.choto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** The game screen, played through MainView, Main and MainScene. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Values of the scene's private mode field as the tests expect to see them.
	 */
	static final int RESET = 1, GAMEA = 2, GAMEB = 3, LIFEUP = 4, MISS = 5, END = 6;
	/**
	 * Button ids as registered in the scene's ButtonList; tap looks each one up there to find
	 * where to touch, and the first test walks LEFT through RANKING as one range.
	 */
	static final int LEFT = 1, RIGHT = 2, UP = 3, DOWN = 4, BTN_GAMEA = 5, BTN_GAMEB = 6, RANKING = 7;

	ActivityController<MainActivity> controller;
	MainActivity activity;
	MainView view;
	/**
	 * One static scene instance, shared by every test and every style.
	 */
	final MainScene scene = (MainScene) Main.MainSC;

	/** Opens the game screen in a style and plays the host's part: the surface is created. */
	void open(int style) {
		// Set before the activity is built, since setup runs its creation.
		Main.style = style;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The game view is the second child of the main layout.
		view = (MainView) ((ViewGroup) activity.findViewById(R.id.main)).getChildAt(1);
		// Robolectric does not create the surface itself, so each registered callback is told of
		// it here, as the host would.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	@After
	public void stopLoop() {
		// Waiting until Main's static thread field is null keeps a loop that is still running from
		// acting on the next test's state.
		Main.interruptThread();
		await(() -> thread() == null);
	}

	/**
	 * Reads a private field by reflection: a Class owner means a static field of that class, any
	 * other owner an instance field declared on its own class; reflection failures become
	 * AssertionError.
	 */
	static Object get(Object owner, String name) {
		try {
			Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Writes an int field of the scene, so score and miss states are set up without playing up to
	 * them.
	 */
	void set(String name, int value) throws Exception {
		Field field = MainScene.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(scene, value);
	}

	int value(String name) {
		return (Integer) get(scene, name);
	}

	@SuppressWarnings("unchecked")
	List<Choto> chotos() {
		return (List<Choto>) get(scene, "chotos");
	}

	static Thread thread() {
		return (Thread) get(Main.class, "thread");
	}

	/**
	 * Polls every 10 ms for up to 5 seconds and fails with "timed out" after that; used while the
	 * loop thread changes state on its own.
	 */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Screen rectangle of a scene button by id, as the scene laid it out.
	 */
	Rect rect(int button) {
		return ((ButtonList) get(scene, "buttons")).getButton(button).getRect();
	}

	/** Touches a drawn button on the surface, as a finger does. */
	void tap(int button) {
		Rect r = rect(button);
		// A down then an up at the centre, so the touch lands inside the button whatever its size.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}

	/** Steps frames as the loop does, once the loop is stopped. */
	void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Runs frames on the test thread; meant for use after stopLoop, so no loop thread runs
			// frames at the same time.
			scene.process(view);
		}
	}

	void framesUntil(BooleanSupplier condition) {
		// Steps frames until the condition holds and fails after 20000 frames, so a state that
		// never comes does not hang the test.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("never happened", i < 20000);
			scene.process(view);
		}
	}

	void idleUi() {
		// Runs tasks posted to the main looper, so UI changes made from the loop thread, such as
		// the banner visibility checked after it, take effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameScreenComesUpInEachStyleWithAllButtonsAndTheIdleScore() {
		// Each style is opened, checked and torn down in turn; stopping the loop and destroying
		// the activity keep the next open from meeting a live loop or activity.
		for (int style = 1; style <= 3; style++) {
			open(style);
			assertNotNull(thread());
			Rect screen = new Rect(0, 0, view.getWidth(), view.getHeight());
			for (int button = LEFT; button <= RANKING; button++) {
				assertTrue("style " + style + " button " + button, screen.contains(rect(button)));
			}
			// A score of 8888 in mode RESET is the state before any game starts.
			assertEquals(8888, value("score"));
			assertEquals(RESET, value("mode"));
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			// Draws the scene into an offscreen bitmap of the view's size, so pixel colours can be
			// read back.
			scene.draw(new Canvas(bitmap));
			assertEquals(0xFF0000FF, bitmap.getPixel(2, view.getHeight() / 2));
			assertEquals(0xFF2E3440, bitmap.getPixel(view.getWidth() / 2, view.getHeight() - 8));
			stopLoop();
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void gameAStartsThroughTheLoopAndHidesTheBanner() {
		open(1);
		tap(BTN_GAMEA);
		// With the loop running, the tap is handled on the loop thread, so the mode is polled
		// rather than checked at once.
		await(() -> value("mode") == GAMEA);
		assertEquals(2, chotos().size());
		assertEquals(0, value("score"));
		idleUi();
		// The banner change is posted to the main looper, so it is checked only after idleUi.
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cursorWrapsAndChotosMoveAndScore() {
		open(2);
		// With the loop stopped, taps stay queued until frames runs, so each frames(1) below
		// handles every tap sent since the previous one.
		stopLoop();
		tap(BTN_GAMEB);
		frames(1);
		// Game B starts with three chotos, against two for game A.
		assertEquals(3, chotos().size());
		Cursor cursor = (Cursor) get(scene, "cursor");
		tap(LEFT);
		frames(1);
		// One LEFT gives column 2, and later one RIGHT gives 0, so the cursor wraps at both ends
		// of columns 0 to 2.
		assertEquals(2, cursor.posX);
		tap(RIGHT);
		tap(UP);
		tap(UP);
		tap(UP);
		tap(DOWN);
		tap(UP);
		frames(1);
		Choto choto = chotos().get(0);
		assertEquals(0, cursor.posX);
		assertEquals(3, choto.pos);
		tap(UP);
		tap(UP);
		tap(UP);
		tap(RIGHT);
		tap(UP);
		tap(DOWN);
		tap(DOWN);
		frames(1);
		assertEquals(5, choto.pos);
		assertEquals(1, chotos().get(1).pos);
		tap(LEFT);
		tap(DOWN);
		tap(UP);
		frames(4);
		assertEquals("middle row once, top once", 2, value("score"));
		// After these frames cars are expected in all four lanes, 0 to 3.
		Set<Integer> lanes = new HashSet<>();
		for (Car car : (List<Car>) get(scene, "cars")) {
			lanes.add(car.lane);
		}
		assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), lanes);
	}

	@Test
	public void carsMissUntilTheThirdMissEndsTheGameAndStoresTheScore() throws Exception {
		open(3);
		stopLoop();
		// Each row is the start button, how many UP taps to send before the first frame, and the
		// score that game is expected to store.
		int[][] games = {{BTN_GAMEA, 3, 1}, {BTN_GAMEB, 5, 2}};
		for (int[] game : games) {
			tap(game[0]);
			for (int i = 0; i < game[1]; i++) {
				tap(UP);
			}
			frames(1);
			idleUi();
			assertEquals(View.INVISIBLE, activity.adView.getVisibility());
			// Frames run until the first miss; by then both the step and the miss sounds are
			// expected to have played through Sounds' static pool.
			framesUntil(() -> value("miss") > 0);
			assertEquals(MISS, value("mode"));
			ShadowSoundPool sounds = shadowOf((SoundPool) get(Sounds.class, "soundPool"));
			assertTrue(sounds.wasResourcePlayed(R.raw.step));
			assertTrue(sounds.wasResourcePlayed(R.raw.miss));
			// Play continues until END, which needs at least three misses and brings the banner
			// back.
			framesUntil(() -> value("mode") == END);
			assertTrue(value("miss") >= 3);
			idleUi();
			assertEquals(View.VISIBLE, activity.adView.getVisibility());
			// the score is kept by the second, so the next game ends in another second
			Thread.sleep(1100);
		}
		// The ranking puts game B's score of 2 before game A's 1, and keeps each game's mode as 2
		// and 1.
		List<Rank> ranking = Data.loadRanking(activity);
		assertEquals(2, ranking.size());
		assertEquals(2, ranking.get(0).mode);
		assertEquals(2, ranking.get(0).score);
		assertEquals(1, ranking.get(1).mode);
		assertEquals(1, ranking.get(1).score);
		// With no game running, RANKING handled in a frame opens RankDevice.
		tap(RANKING);
		frames(1);
		assertEquals(RankDevice.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Plays the pending point that brings the score to the given value, with misses held. */
	void scoreTo(int score, int miss) throws Exception {
		set("miss", miss);
		set("score", score - 1);
		set("sstep", 1);
		// With score one short and sstep set to 1, frames run until the point lands, so whatever
		// the scene does on reaching that score happens inside these frames.
		framesUntil(() -> value("score") == score);
	}

	@Test
	public void speedRisesAndLifeUpsGiveBackAMiss() throws Exception {
		open(1);
		stopLoop();
		tap(BTN_GAMEA);
		frames(1);
		// Each row is a score and the step value expected after reaching it: 6 at 10, 5 at 50, 4
		// at 100.
		int[][] steps = {{10, 6}, {50, 5}, {100, 4}};
		for (int[] step : steps) {
			scoreTo(step[0], 0);
			assertEquals(step[1], value("step"));
		}
		Lane[] lanes = (Lane[]) get(scene, "lane");
		assertEquals("gaps shortened at 50 and 100", Arrays.asList(14, 10, 12, 14),
				Arrays.asList(lanes[0].setcount, lanes[1].setcount, lanes[2].setcount, lanes[3].setcount));
		assertEquals("no life-up without a miss", GAMEA, value("mode"));
		// With one miss held, reaching each of these scores gives a life-up: mode turns LIFEUP,
		// then back to GAMEA with misses at 0.
		int[] lifeUps = {100, 200, 400, 600, 800, 1000, 1500};
		for (int score : lifeUps) {
			scoreTo(score, 1);
			assertEquals("life-up at " + score, LIFEUP, value("mode"));
			framesUntil(() -> value("mode") == GAMEA);
			assertEquals(0, value("miss"));
		}
		// 300 and 1250 lie between life-up scores, so a held miss stays and mode stays GAMEA.
		int[] none = {300, 1250};
		for (int score : none) {
			scoreTo(score, 1);
			frames(1);
			assertEquals(GAMEA, value("mode"));
		}
	}

	@Test
	public void rankingStopsTheLoopAndOpensRankingOnlyWhenNoGameRuns() {
		open(1);
		tap(RANKING);
		await(() -> thread() == null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RankDevice.class.getName(), intent.getComponent().getClassName());
		controller.pause().resume();
		assertNotNull(thread());
		tap(BTN_GAMEA);
		await(() -> value("mode") == GAMEA);
		tap(RANKING);
		tap(LEFT);
		// The cursor moving after RANKING shows the loop went on handling taps.
		await(() -> ((Cursor) get(scene, "cursor")).posX == 1);
		assertNotNull(thread());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeExitAndPauseKeepsTheGame() {
		open(1);
		tap(BTN_GAMEA);
		await(() -> value("mode") == GAMEA);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The exit dialog appears on key up, not on key down.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_msg), shadowOf(dialog).getMessage().toString());
		// The negative button keeps the activity open and the loop running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUi();
		assertFalse(activity.isFinishing());
		assertNotNull(thread());

		List<Choto> chotos = chotos();
		// a long frame of queued lifts keeps the loop busy while the screen pauses and resumes
		MotionEventEx lift = new MotionEventEx(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0), MotionEvent.ACTION_UP);
		synchronized (Main.class) {
			Main.events.addAll(Collections.nCopies(1000000, lift));
		}
		// Once the queue shrinks, the loop is inside that long frame, so the pause below has to
		// stop a busy loop.
		await(() -> Main.events.size() < 1000000);
		controller.pause();
		// Pause returns with the loop thread already gone.
		assertNull(thread());
		controller.resume();
		tap(LEFT);
		await(() -> ((Cursor) get(scene, "cursor")).posX == 1);
		assertEquals(GAMEA, value("mode"));
		// The same list object shows that resume carried on the running game instead of starting a
		// new one.
		assertTrue(chotos == chotos());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The positive button finishes the activity, and the loop thread ends after it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUi();
		assertTrue(activity.isFinishing());
		await(() -> thread() == null);
		controller.pause().stop().destroy();
	}
}
