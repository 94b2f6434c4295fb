/*
 * Drives FlyStart through Robolectric as a player would, then checks what ends up on screen, in
 * preferences and in the sound pool. Each test first calls start(), which builds the activity and
 * swaps its random source, then plays with tap(), touch(), back() and run(). run() advances the
 * main looper so that the engine's timed updates fire. Touches are given in 480 by 800 camera
 * coordinates and scaled to the render view's pixels. State is read by reflection on the game's
 * private fields: sprites are found by the texture region they draw, and numbers are read from the
 * digit regions that a list of sprites uses.
 */
package com.calvaro.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each job of FlyStart played through the activity, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FlyStartTest {
	private static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP;
	/**
	 * Values that the tests expect in FlyStart's current_scene field.
	 */
	private static final int MENU = 1, GAME_OVER = 3;

	/**
	 * Replaced by each start(), so a second start() in one test gives a fresh activity over the
	 * same stored preferences.
	 */
	private FlyStart game;

	// ---------------------------------------------
	// THE JOBS
	// ---------------------------------------------

	@Test
	public void startShowsMenuWithStoredCounters() {
		// Written before start() so the activity built there finds them in the "calvaro"
		// preferences that prefs() reads.
		prefs().edit().putInt("total_taps", 12).putInt("total_attempts", 3).putInt("max_cols", 5).commit();
		start();
		// Each name is a FlyStart field holding a texture region; shows() looks for a scene child
		// drawn from it.
		for (String region : new String[] { "mBackground", "mCity1", "mCity2", "mGround", "mTitle", "mPlayButton", "mRateButton", "mSndOn", "mFb", "mCounters" }) {
			assertTrue(region, shows(region));
		}
		// Only mPick is checked, as the sign that sound loading ran.
		assertNotNull("every sound loaded", get(game, "mPick"));
		// count() turns digit sprites back into a number: sprites drawn from mDigits[1] then
		// mDigits[2] read as "12", so 12.
		assertEquals(12, count("taps_main"));
		assertEquals(5, count("columns_main"));
		assertEquals(3, count("attempts_main"));
	}

	@Test
	public void playOpensLevelReady() {
		start();
		Sprite play = (Sprite) child("mPlayButton");
		touch(DOWN, 240, 322);
		// While the finger is still down, and before any tick, the play button is expected at x
		// 197.
		assertEquals(197, play.getX(), 0);
		touch(UP, 240, 322);
		// 50 ms of looper time is about three 16 ms engine ticks, enough for queued work to run.
		run(0.05f);
		assertTrue(played("button_click.ogg"));
		assertTrue(shows("mGetReady") && shows("mTapToFly") && shows("mHero"));
		assertEquals(1, count("attempts"));
	}

	@Test
	public void touchesFlyHeroAndCountTaps() {
		start();
		play();
		float y = hero().getY();
		touch(DOWN, 240, 700);
		run(0.1f);
		assertFalse(shows("mGetReady") || shows("mTapToFly"));
		assertTrue(hero().getY() < y);
		// The flap sound is expected only after release and a tick, not on DOWN.
		assertFalse(played("flap_sound.ogg"));
		touch(UP, 240, 700);
		run(0.05f);
		assertTrue(played("flap_sound.ogg"));
		assertEquals(1, count("taps"));
	}

	@Test
	public void columnsScrollInAndScoreOnce() {
		start();
		play();
		fly(2.8f);
		// After 2.8 s of flight, two bottom (Z 9) and two top (Z 11) columns are expected, yet a
		// count of only one.
		assertEquals(2, columns(9));
		assertEquals(2, columns(11));
		assertEquals(1, count("columns"));
		assertTrue(played("pick.ogg"));
	}

	@Test
	public void crashFreezesLevelThenBestScoreShowsCup() {
		start();
		play();
		fly(3);
		crash();
		assertTrue(played("punch1.ogg"));
		boolean flash = false;
		for (int i = 0; i < scene().getChildCount(); i++) {
			// Any visible Rectangle among the scene's children counts as the flash.
			flash |= scene().getChild(i) instanceof Rectangle && ((Rectangle) scene().getChild(i)).isVisible();
		}
		assertTrue(flash);
		Entity column = (Entity) child("mColumn");
		float x = column.getX(), parallax = scene().getBackground().getParallaxValue();
		int n = columns(9);
		// Three more seconds after the crash must leave the column, the parallax and the column
		// count unchanged.
		run(3);
		assertEquals(x, column.getX(), 0);
		assertEquals(parallax, scene().getBackground().getParallaxValue(), 0);
		assertEquals(n, columns(9));
		assertEquals(GAME_OVER, get(game, "current_scene"));
		assertTrue(shows("mGameOver") && shows("mCup") && shows("mReplay"));
		assertFalse(shows("mScore"));
		assertEquals("1 0", best());
		// The result is expected in preferences as soon as the game-over screen shows.
		assertEquals(1, prefs().getInt("max_cols", -1));
		assertEquals(1, prefs().getInt("total_attempts", -1));
		assertEquals(count("taps"), prefs().getInt("total_taps", -1));
		assertTrue(played("game_over.ogg"));
	}

	@Test
	public void replayOpensLevelWithOtherColour() {
		start();
		play();
		assertEquals(0, get(get(game, "mHero"), "mTexturePositionY"));
		crash();
		// The tap here is at y 478; scoreBelowBestShowsScorePanelAndKeepsBest taps y 588 after its
		// second crash.
		tap(240, 478);
		run(0.05f);
		assertTrue(shows("mGetReady") && shows("mTapToFly"));
		assertEquals(2, count("attempts"));
		assertEquals(110, get(get(game, "mHero"), "mTexturePositionY"));
	}

	@Test
	public void soundToggleIsSavedAndRestored() {
		start();
		tap(184, 524);
		// Texture x 400 is expected for sound off and 440 for sound on.
		assertEquals(400, get(get(game, "mSndOn"), "mTexturePositionX"));
		assertFalse(prefs().getBoolean("sound_state", true));
		// The first toggle turns sound off, so its own click is silent; the second turns it on and
		// is heard.
		assertFalse(played("button_click.ogg"));
		// A new activity, which must read sound_state back from preferences.
		start();
		assertEquals(400, get(get(game, "mSndOn"), "mTexturePositionX"));
		tap(184, 524);
		assertEquals(440, get(get(game, "mSndOn"), "mTexturePositionX"));
		assertTrue(prefs().getBoolean("sound_state", false));
		assertTrue(played("button_click.ogg"));
	}

	@Test
	public void rateOpensMarket() {
		start();
		tap(240, 428);
		assertEquals("market://details?id=com.calvaro", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void facebookSignsInThenShowsDialog() {
		start();
		tap(296, 524);
		run(0.05f);
		// The stub client shows a plain AlertDialog and keeps its uid in the "facebook"
		// preferences.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNotNull(game.getSharedPreferences("facebook", 0).getString("uid", null));
	}

	@Test
	public void backLeavesLevelForMenuThenCloses() {
		start();
		play();
		// One tap in the level, so that the menu's counters are expected to show 1 after back().
		tap(240, 700);
		back();
		assertFalse(game.isFinishing());
		assertSame(get(game, "sceneMain"), scene());
		assertEquals(1, count("taps_main"));
		assertEquals(1, count("attempts_main"));
		back();
		assertTrue(game.isFinishing());
	}

	@Test
	public void bannerAsksForAd() {
		start();
		ViewGroup frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		AdView ad = (AdView) frame.getChildAt(1);
		// The content's first child is a frame with the render view at index 0 and the banner at
		// index 1.
		assertSame(get(game, "mRenderSurfaceView"), frame.getChildAt(0));
		// The stub AdView keeps the request given to loadAd in mAdRequest.
		assertNotNull(get(ad, "mAdRequest"));
	}

	// ---------------------------------------------
	// THE RULES
	// ---------------------------------------------

	@Test
	public void scoreBelowBestShowsScorePanelAndKeepsBest() {
		start();
		play();
		fly(3);
		crash();
		tap(240, 588);
		run(0.05f);
		crash();
		assertTrue(shows("mScore"));
		assertFalse(shows("mCup"));
		assertEquals("0 1", best());
		assertEquals(1, prefs().getInt("max_cols", -1));
	}

	@Test
	public void soundOffPlaysNothing() {
		prefs().edit().putBoolean("sound_state", false).commit();
		start();
		play();
		fly(3);
		crash();
		assertEquals(GAME_OVER, get(game, "current_scene"));
		for (String sound : new String[] { "button_click", "flap_sound", "pick", "punch1", "game_over" }) {
			assertFalse(sound, played(sound + ".ogg"));
		}
	}

	@Test
	public void noColumnsAfterBack() {
		start();
		play();
		tap(240, 700);
		back();
		play();
		// No tap starts the flight here, so 2.5 s must bring no columns.
		run(2.5f);
		assertEquals(0, columns(9));
		assertEquals(0, count("columns"));
	}

	// ---------------------------------------------
	// HELPERS
	// ---------------------------------------------

	private void start() {
		// setup() takes the activity through create, start and resume, and the short run lets the
		// engine tick.
		game = Robolectric.buildActivity(FlyStart.class).setup().get();
		run(0.05f);
		// the columns always come as the first pair, so a flight through their gap is known
		set(game, "rnd", new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		});
	}

	private void play() {
		tap(240, 322);
		run(0.05f);
	}

	/** Starts the flight, then taps whenever the hero sinks below the gap's middle. */
	private void fly(float seconds) {
		tap(240, 700);
		// seconds * 60 steps of 1/60 s each: fly(3) makes 180 steps, and each step rounds to 17 ms
		// of looper time.
		for (int i = 0; i < seconds * 60; i++) {
			// Camera y grows downward, so a y above 400 means the hero is lower than that line.
			if (hero().getY() > 400) {
				tap(240, 700);
			}
			run(1 / 60f);
		}
	}

	/** Starts the flight if it isn't, then lets the hero fall until the game is over. */
	private void crash() {
		// Tapping first starts a level that is still waiting; four seconds of falling are expected
		// to end it.
		tap(240, 700);
		run(4);
		assertEquals(GAME_OVER, get(game, "current_scene"));
	}

	private void back() {
		// Both the down and the up event are sent, so back handling on either one is reached.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0.05f);
	}

	private void tap(float x, float y) {
		touch(DOWN, x, y);
		touch(UP, x, y);
	}

	/** A touch at camera coordinates, given in the view's pixels. */
	private void touch(int action, float x, float y) {
		View view = (View) get(game, "mRenderSurfaceView");
		// Camera coordinates scaled to view pixels: on a 960 by 1600 view, (240, 700) becomes
		// (480, 1400), and the engine scales it back by camera size over view size.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.getWidth() / 480, y * view.getHeight() / 800, 0));
	}

	private void run(float seconds) {
		// idleFor moves the paused looper clock forward and runs every task due in that span,
		// including the engine's repeating 16 ms tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("calvaro", 0);
	}

	private boolean played(String sound) {
		SoundPool pool = game.getEngine().getSoundManager().getSoundPool();
		// Sounds are loaded from copies in the cache directory, so the path checked is the cache
		// directory plus mfx/ and the file name, with mfx/ taken as the asset base path.
		return shadowOf(pool).wasPathPlayed(new File(game.getCacheDir(), "mfx/" + sound).getPath());
	}

	private Scene scene() {
		return game.getEngine().getScene();
	}

	private Sprite hero() {
		return (Sprite) get(game, "hero");
	}

	/** The first sprite of the current scene drawn from the region in that field (or the first of that array). */
	private Object child(String region) {
		Object r = get(game, region);
		if (r instanceof Object[]) {
			// For a field holding an array of regions, the first region is the one searched for.
			r = ((Object[]) r)[0];
		}
		for (int i = 0; i < scene().getChildCount(); i++) {
			// Regions are compared by identity, and only the scene's direct children are searched.
			if (scene().getChild(i) instanceof Sprite && ((Sprite) scene().getChild(i)).getTextureRegion() == r) {
				return scene().getChild(i);
			}
		}
		return null;
	}

	private boolean shows(String region) {
		// A sprite counts as shown whenever it is attached, even if it is set invisible.
		return child(region) != null;
	}

	/** The columns in the current scene: Z index 9 for bottom ones, 11 for top ones. */
	private int columns(int zIndex) {
		int n = 0;
		for (int i = 0; i < scene().getChildCount(); i++) {
			// Every child is cast to Entity, and any child with that Z index is counted, whatever
			// it draws.
			n += ((Entity) scene().getChild(i)).getZIndex() == zIndex ? 1 : 0;
		}
		return n;
	}

	/** The number that the digit sprites in that list show. */
	@SuppressWarnings("unchecked")
	private int count(String list) {
		// Each digit's value is its index in mDigits, so sprites showing mDigits[3] then
		// mDigits[0] read as "30"; an empty list gives parseInt("") and a NumberFormatException.
		List<TextureRegion> digits = List.of((TextureRegion[]) get(game, "mDigits"));
		String number = "";
		for (Sprite digit : (List<Sprite>) get(game, list)) {
			number += digits.indexOf(digit.getTextureRegion());
		}
		return Integer.parseInt(number);
	}

	/** The rows of best-score digits on the game-over screen, top first. */
	private String best() {
		List<TextureRegion> digits = List.of((TextureRegion[]) get(game, "mBestDigits"));
		String rows = "";
		float y = Float.NaN;
		for (int i = 0; i < scene().getChildCount(); i++) {
			Sprite s = scene().getChild(i) instanceof Sprite ? (Sprite) scene().getChild(i) : null;
			if (s != null && digits.contains(s.getTextureRegion())) {
				// A space is put in when a digit's y differs from the previous one: digits at y
				// 300, 300 and 400 read as "12 0", in scene child order.
				rows += (y == s.getY() || rows.isEmpty() ? "" : " ") + digits.indexOf(s.getTextureRegion());
				y = s.getY();
			}
		}
		return rows;
	}

	private static Field field(Object o, String name) throws NoSuchFieldException {
		// Walks up the superclasses, so fields declared in a base class are found; the declaration
		// nearest the object's class wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Object get(Object o, String name) {
		try {
			return field(o, name).get(o);
		} catch (ReflectiveOperationException e) {
			// Failure becomes an AssertionError, so the test fails without checked exceptions in
			// its signature.
			throw new AssertionError(e);
		}
	}

	private static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
