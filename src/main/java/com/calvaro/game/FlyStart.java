/*
 * Runs a tap-to-fly game on AndEngine with Box2D physics. A menu scene shows lifetime counters and
 * buttons, and Play or Replay builds a fresh level scene. In a level, each scene touch sets the
 * hero body's velocity upward, and a timer adds pairs of scrolling column bodies. A contact
 * listener turns a hit on a column or the ground into the game-over screen. Shared fields tie the
 * touch handlers, the contact listener and the sprite overrides together: running, current_scene,
 * ground_contacted and last_touch_count. Counters and the sound flag are read from shared
 * preferences when the view is set, and written back on the sound toggle and at game over.
 */
package com.calvaro.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.MassData;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.LoopModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class FlyStart extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	/**
	 * Camera size in scene units. The many 240 values in layout code are half of CAMERA_WIDTH and
	 * centre a sprite horizontally.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;

	/**
	 * Values for current_scene: MAIN_MENU until Play is pressed, READY after a level is built and
	 * before its first touch, GAME while flying, and GAME_OVER once the end panel is drawn. They
	 * are compared with == only.
	 */
	private static int MAIN_MENU = 1;
	private static int GAME = 2;
	private static int GAME_OVER = 3;
	private static int READY = 4;

	/**
	 * Sound flag loaded from and saved to preferences under "sound_state". Every play call here
	 * checks it except the click played right after the toggle sets it to true.
	 */
	private static boolean SOUND_STATE = true;

	private Camera mCamera;
	private AutoParallaxBackground autoParallaxBackground;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TextureRegion mBackground;
	private BitmapTextureAtlas mRepeatingAtlas;	
	private TextureRegion mCity1;
	private TextureRegion mCity2;
	private TextureRegion mTapToFly;
	private TextureRegion mCup;
	private TextureRegion mScore;
	/**
	 * Eight regions, where indexes 6 and 7 are both loaded from column_7.png. addColumn indexes
	 * col_offsets and box_offsets, which have six entries, so its index must be 0..5. addColumnTop
	 * indexes box_offsets_top, which has eight entries, so its index may be 0..7.
	 */
	private TextureRegion mColumn[] = new TextureRegion[8];
	/**
	 * Gap between the camera bottom and a bottom column's lower edge. The sprite's y is
	 * CAMERA_HEIGHT - col_offsets[i] - region height; for index 0 that is 800 - 190 - height.
	 */
	private float[] col_offsets = {190.0f, 192.0f, 98.0f+100.0f, 208.0f, 116.0f+100.0f, 226.0f};
	/**
	 * Subtracted from a bottom column's body height. The negative entries make the body taller
	 * than the sprite.
	 */
	private float[] box_offsets = {24.0f, 24.0f, -10.0f, -25.0f, -40.0f, -40.0f};
	/**
	 * Used twice for a top column: as its y position and as extra height added to its body.
	 */
	private float[] box_offsets_top = {0, 8.0f, 16.0f, 24.0f, 32.0f, 40.0f, 50.0f, 60.0f};	
	private TextureRegion mGetReady;
	private BitmapTextureAtlas mHeroAtlas;
	private TiledTextureRegion mHero, mHero2;
	private TiledTextureRegion mHeroRed, mHeroRed2;	
	private FixtureDef objectFixtureDef;
	private AnimatedSprite hero;
	private TextureRegion mTitle, mPlayButton, mRateButton, mSndOff, mFb;
	private TextureRegion mSndOn;
	private TextureRegion mCounters;
	private Sprite counters, ready, taptofly;
	/**
	 * Set true by Play or Replay, and set false on the hero's first hit or on the back key. The
	 * contact listener, the column setPosition overrides and their loop listeners all branch on
	 * it.
	 */
	private boolean running = false;
	private int current_scene = MAIN_MENU;
	private TextureRegion[] mDigits = new TextureRegion[10];
	private TextureRegion[] mBestDigits = new TextureRegion[10];
	/**
	 * total_taps and total_attempts are lifetime values kept in preferences. total_columns is the
	 * score of the current level and is reset in initLevel. max_cols is the best score.
	 */
	private int total_taps = 0;
	private int total_attempts = 0;
	private int total_columns = 0;
	private int max_cols = 0;
	private int max_taps = 0;
	private TextureRegion mGameOver, mReplay;

	private Timer timer;

	private Scene scene, sceneMain;
	private PhysicsWorld mPhysicsWorld;
	private TextureRegion mGround;
	private PhysicsConnector hero_connector;
	/**
	 * The three mPunch sounds are picked at random with rnd.nextInt(3) on each hit.
	 */
	private Sound mTapSound, mFlapSound, mGameOverSound, mPunch[] = new Sound[3], mPick;
	private Sprite sndOn;
	/**
	 * Toggled between 0 and 1 on each first hit. initLevel reads it to choose the texture row for
	 * mHero: 0 selects y 0 and 1 selects y 110.
	 */
	private int current = 0;
	/**
	 * Counts contacts reported after running turned false. Only a count of exactly 1 is acted on,
	 * and the first-hit branch resets it to 0.
	 */
	private int last_touch_count = 0;
	/**
	 * Set once the hero leaves the screen sideways, so the game-over panel is drawn a single time.
	 * Replay clears it.
	 */
	private boolean ground_contacted = false;
	private SoundPool pool;
	private int sound_id;

	private Random rnd = new Random();

	// ---------------------------------------------
	// INTERNAL FUNCTIONS
	// ---------------------------------------------

	@Override
	protected void onSetContentView() {
		// The counters and sound flag are read here because initMain uses these fields when it
		// draws the menu digits and picks the sound icon.
		final SharedPreferences pref = this.getSharedPreferences("calvaro", 0);
		
		total_attempts = pref.getInt("total_attempts", 0);
		total_taps = pref.getInt("total_taps", 0);
		max_cols = pref.getInt("max_cols", 0);
		SOUND_STATE = pref.getBoolean("sound_state", true);

		// The FrameLayout stacks the ad banner, centred at the top, over the full-screen render
		// surface. The surface is added first, so the banner draws on top of it.
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// A smart-size banner is created, and its first ad is requested before the surface view is
		// attached.
		this.adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		this.adView.refreshDrawableState();
		this.adView.setVisibility(AdView.VISIBLE);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		AdRequest adRequest = new AdRequest();
		this.adView.loadAd(adRequest);

		// The renderer is the engine returned by onLoadEngine, so mEngine must already exist when
		// this runs.
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);

		// The base class's surface layout parameters are copied into FrameLayout parameters, so
		// their width, height and margins are kept inside the frame.
		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());
		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(this.adView, adViewLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	public Engine onLoadEngine() {
		// The camera spans 0..480 by 0..800. FillResolutionPolicy stretches that area over the
		// whole display in portrait.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), mCamera).setNeedsSound(true));

	}

	@Override
	public void onLoadResources() {
		// All menu and level images share one 1024 by 1024 atlas. Each createFromAsset call copies
		// its image to the given x,y, so a new image must go where it overlaps none of the others.
		mBitmapTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		mBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "background.png", 0, 0);

		// city_1.png is copied three times, one pixel apart. Only the region from the third call,
		// at 341,1, is kept, and city_2 below follows the same pattern.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "city_1.png", 340, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "city_1.png", 342, 2);
		mCity1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "city_1.png", 341, 1);

		BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "city_2.png", 340, 247);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "city_2.png", 342, 249);
		mCity2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "city_2.png", 341, 248);

		mTapToFly = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "tap_to_fly.png", 700, 0);
		mCup = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "cup.png", 840, 0);
		mScore = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "score.png", 840, 150);
		mColumn[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "column_1.png", 0, 791);
		mColumn[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "column_2.png", 50, 791);
		mColumn[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "column_3.png", 100, 791);
		mColumn[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "column_4.png", 150, 791);
		mColumn[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "column_5.png", 200, 791);
		mColumn[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "column_6.png", 250, 791);
		// Both calls load column_7.png, so mColumn[6] and mColumn[7] show the same image at
		// different atlas spots.
		mColumn[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "column_7.png", 300, 700);
		mColumn[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "column_7.png", 350, 700);
		mTitle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "title.png", 400, 700);
		mPlayButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "play_button.png", 400, 740);
		mRateButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "rate_button.png", 400, 780);
		// sound
		mSndOff = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "sound_off.png", 400, 820);
		// The sound toggle never swaps sprites. It moves this region's texture position between
		// 440,820 and 400,820, which is where sound_off.png was copied.
		mSndOn = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "sound_on.png", 440, 820);
		mFb = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "facebook_icon.png", 480, 820);
		mCounters = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "columns.png", 400, 860);
		// Index i holds the image for digit i, which is what drawCount relies on when it indexes
		// by character minus '0'.
		mDigits[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "00.png", 480, 860);
		mDigits[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "01.png", 490, 860);
		mDigits[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "02.png", 500, 860);
		mDigits[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "03.png", 510, 860);
		mDigits[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "04.png", 520, 860);
		mDigits[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "05.png", 530, 860);
		mDigits[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "06.png", 540, 860);
		mDigits[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "07.png", 550, 860);
		mDigits[8] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "08.png", 560, 860);
		mDigits[9] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "09.png", 570, 860);
		// A second digit set, used only by drawCountBest on the game-over panel.
		mBestDigits[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b00.png", 480, 870);
		mBestDigits[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b01.png", 490, 870);
		mBestDigits[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b02.png", 500, 870);
		mBestDigits[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b03.png", 510, 870);
		mBestDigits[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b04.png", 520, 870);
		mBestDigits[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b05.png", 530, 870);
		mBestDigits[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b06.png", 540, 870);
		mBestDigits[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b07.png", 550, 870);
		mBestDigits[8] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b08.png", 560, 870);
		mBestDigits[9] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "b09.png", 570, 870);
		mGameOver = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "game_over.png", 570, 885);
		mGetReady = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "get_ready.png", 570, 930);
		mReplay = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "replay_button.png", 825, 885);

		mHeroAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		// Each strip is split into three frames in one row. The strips sit at y 0, 55, 110 and
		// 165, the same offsets that setTexturePosition moves mHero between.
		mHero = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHeroAtlas, this, "green_hero_stripe_2.png", 0, 0, 3, 1);
		mHero2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHeroAtlas, this, "green_hero_stripe_1.png", 0, 55, 3, 1);

		mHeroRed = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHeroAtlas, this, "red_hero_stripe_2.png", 0, 110, 3, 1);
		mHeroRed2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHeroAtlas, this, "red_hero_stripe_1.png", 0, 165, 3, 1);

		// ground
		mRepeatingAtlas = new BitmapTextureAtlas(128, 128, TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA);
		// The region is made 512 wide on a 128-pixel repeating atlas, so the ground image tiles
		// across the region instead of stretching.
		mGround = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mRepeatingAtlas, this, "ground.png", 0, 0);
		mGround.setWidth(512);

		// fx
		SoundFactory.setAssetBasePath("mfx/");
		// A failed load is only printed, which leaves that Sound field null. The tap, flap and
		// game-over plays check for null before playing.
		try {
			mTapSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "button_click.ogg");
			mFlapSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "flap_sound.ogg");
			mGameOverSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "game_over.ogg");
			mPunch[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "punch1.ogg");
			mPunch[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "punch2.ogg");
			mPunch[2] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "punch3.ogg");
			mPick = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "pick.ogg");
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// The atlases are handed to the texture manager only after every region has been placed in
		// them.
		mEngine.getTextureManager().loadTexture(mBitmapTextureAtlas);
		mEngine.getTextureManager().loadTexture(mRepeatingAtlas);
		mEngine.getTextureManager().loadTexture(mHeroAtlas);
	}

	@Override
	public Scene onLoadScene() {
		mEngine.registerUpdateHandler(new FPSLogger());

		// The menu scene is kept in sceneMain so the back key can switch back to it without
		// rebuilding it.
		sceneMain = initMain();
		return sceneMain;
	}

	@Override
	public void onLoadComplete() {

	}

	// ======================================================================================================

	private Scene initMain() {
		sceneMain = new Scene();

		// The background is shifted up 128 units. Each city layer sits with its bottom edge 128
		// above the camera bottom: city2 at y 800 - 394 - 128 = 278, and city1 at y 322.
		final Sprite bg1 = new Sprite(0, -128, mBackground);
		bg1.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		final Sprite city2 = new Sprite(0, 0, mCity2);
		city2.setSize(580, 394);
		city2.setPosition(0, CAMERA_HEIGHT - city2.getHeight() - 128);

		final Sprite city1 = new Sprite(0, 0, mCity1);
		city1.setSize(580, 350);
		city1.setPosition(0, CAMERA_HEIGHT - city1.getHeight() - 128);

		final Sprite ground = new Sprite(0, 0, mGround);
		ground.setSize(768.0f, 256.0f);
		// With scale 1, getHeightScaled is 256, so the ground strip starts at y 544 and reaches
		// the bottom edge.
		ground.setPosition(0, (CAMERA_HEIGHT - ground.getHeightScaled()));

		// x is centred using the unscaled width. setScale then grows the sprite about its centre,
		// so it stays centred at 1.5 times its size.
		final Sprite title = new Sprite(240 - mTitle.getWidth() / 2, 200 - mTitle.getHeight(), mTitle);
		title.setScale(1.5f);

		// Button pattern reused below: on the first press the original position is saved, and
		// every press shifts the sprite by 7,7. Release restores it and runs the action. The first
		// flag stops a second press from saving the already shifted spot.
		final Sprite play = new Sprite(240 - mPlayButton.getWidth() / 2, 400 - mPlayButton.getHeight() - 60, mPlayButton) {

			private float contPosX = 0, contPosY = 0;
			private boolean first = true;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (first) {
						contPosX = getX();
						contPosY = getY();
						first = false;
					}
					this.setPosition(contPosX + 7, contPosY + 7);
				}

				if (pSceneTouchEvent.isActionUp()) {
					if (mTapSound != null && SOUND_STATE) {
						mTapSound.play();
					}
					this.setPosition(contPosX, contPosY);
					// A new level scene is built on every press, and the game enters READY.
					// Physics and the column timer start only on the first touch in that scene.
					scene = initLevel();
					current_scene = READY;
					mEngine.setScene(scene);
					running = true;
				}
				return true;
			}
		};
		play.setScale(1.5f);

		final Sprite rate = new Sprite(240 - mRateButton.getWidth() / 2, play.getY() + play.getHeight() + 70, mRateButton) {

			private float contPosX = 0, contPosY = 0;
			private boolean first = true;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (first) {
						contPosX = getX();
						contPosY = getY();
						first = false;
					}
					this.setPosition(contPosX + 7, contPosY + 7);
				}

				if (pSceneTouchEvent.isActionUp()) {
					if (mTapSound != null && SOUND_STATE) {
						mTapSound.play();
					}
					this.setPosition(contPosX, contPosY);
					// Opens a store page through an ACTION_VIEW intent on a market URI.
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calvaro")));
				}
				return true;
			}
		};
		rate.setScale(1.5f);

		// Placed 24 units left of the rate button and 60 below it. The fb icon shares its y.
		sndOn = new Sprite(rate.getX() - 24, rate.getY() + rate.getHeight() + 60, mSndOn) {
			private float contPosX = 0, contPosY = 0;
			private boolean first = true;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					if (first) {
						contPosX = getX();
						contPosY = getY();
						first = false;
					}
					this.setPosition(contPosX + 7, contPosY + 7);
				}

				if (pSceneTouchEvent.isActionUp()) {
					this.setPosition(contPosX, contPosY);
					// The flag flips on release, the shared icon region moves to match, and the
					// new value is committed at once. Turning sound on plays the click after the
					// flag is already true.
					if (SOUND_STATE) {
						mSndOn.setTexturePosition(400, 820);
						SOUND_STATE = false;
						
						SharedPreferences pref = getSharedPreferences("calvaro", 0);
						SharedPreferences.Editor edit = pref.edit();
						edit.putBoolean("sound_state", SOUND_STATE);
						edit.commit();						
					} else  {
						mSndOn.setTexturePosition(440, 820);
						SOUND_STATE = true;
						if (mTapSound != null) {
							mTapSound.play();
						}
						SharedPreferences pref = getSharedPreferences("calvaro", 0);
						SharedPreferences.Editor edit = pref.edit();
						edit.putBoolean("sound_state", SOUND_STATE);
						edit.commit();						
					}
				}
				return true;
			}
		};
		sndOn.setScale(1.5f);
		// Sets the icon to match the flag loaded from preferences, since the region's texture
		// position is not saved anywhere.
		if (SOUND_STATE) {
			mSndOn.setTexturePosition(440, 820);
		} else {
			mSndOn.setTexturePosition(400, 820);
		}

		// Right-aligned with the rate button's right edge plus 24, on the same row as the sound
		// icon.
		final Sprite fb = new Sprite(rate.getX() + rate.getWidth() - mFb.getWidth() + 24, sndOn.getY(), mFb) {
			private float contPosX = 0, contPosY = 0;
			private boolean first = true;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					if (first) {
						contPosX = getX();
						contPosY = getY();
						first = false;
					}
					this.setPosition(contPosX + 7, contPosY + 7);
				}

				if (pSceneTouchEvent.isActionUp()) {
					if (mTapSound != null && SOUND_STATE) {
						mTapSound.play();
					}
					this.setPosition(contPosX, contPosY);
					// After authorization completes, the dialog is posted to Android's UI thread
					// with runOnUiThread.
					FBHelper.authorize(FlyStart.this, new FBHelper.AuthHandler() {
						@Override
						public void onComplete(String fbid) {
							FlyStart.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FBHelper.showDialog(FlyStart.this);
								}
							});
						}
					});
				}
				return true;
			}
		};
		fb.setScale(1.5f);

		// This menu sprite stays in the counters field. setTaps, setColumns and setAttempts place
		// digits relative to it, including in a level, whose own label is built at the same
		// position.
		counters = new Sprite(90, CAMERA_HEIGHT - mCounters.getHeight() - 60, mCounters);
		counters.setScale(1.8f);

		sceneMain.attachChild(bg1);
		sceneMain.attachChild(city2);
		sceneMain.attachChild(city1);
		sceneMain.attachChild(ground);
		sceneMain.attachChild(title);
		sceneMain.attachChild(play);
		sceneMain.attachChild(rate);
		sceneMain.attachChild(sndOn);
		sceneMain.attachChild(fb);
		sceneMain.attachChild(counters);

		// Only registered sprites receive onAreaTouched, so the title and the counter label ignore
		// touches.
		sceneMain.registerTouchArea(play);
		sceneMain.registerTouchArea(rate);
		sceneMain.registerTouchArea(sndOn);
		sceneMain.registerTouchArea(fb);

		// The menu keeps its own digit lists, separate from the level lists, because each list may
		// hold only sprites attached to the scene it is redrawn on. The columns row shows the best
		// score here.
		setTaps(sceneMain, taps_main, total_taps);
		setColumns(sceneMain, columns_main, max_cols);
		setAttempts(sceneMain, attempts_main, total_attempts);

		return sceneMain;
	}

	private void setColumns(Scene s, List<Sprite> list, int c) {
		// Each counter row starts 36 units right of the label. Taps sit 13 above the label's y,
		// columns 16 below it and attempts 44 below it.
		drawCount(s, list, this.counters.getX() + this.counters.getWidth() + 36, this.counters.getY() + 16, c);
	}

	private void setTaps(Scene s, List<Sprite> list, int t) {
		drawCount(s, list, this.counters.getX() + this.counters.getWidth() + 36, this.counters.getY() - 13, t);
	}

	private void setAttempts(Scene s, List<Sprite> list, int a) {
		drawCount(s, list, this.counters.getX() + this.counters.getWidth() + 36, this.counters.getY() + 44, a);
	}

	/**
	 * Each list holds the digit sprites currently shown for one counter in the level scene, and
	 * drawCount replaces its contents.
	 */
	private List<Sprite> taps = new ArrayList<Sprite>();
	private List<Sprite> columns = new ArrayList<Sprite>();
	private List<Sprite> attempts = new ArrayList<Sprite>();

	private List<Sprite> taps_main = new ArrayList<Sprite>();
	private List<Sprite> columns_main = new ArrayList<Sprite>();
	private List<Sprite> attempts_main = new ArrayList<Sprite>();

	private Scene initLevel() {
		// Each call starts a new attempt. The score resets, attempts grows before any touch, and a
		// new physics world replaces the old one.
		this.total_columns = 0;

		total_attempts++;

		scene = new Scene();

		mPhysicsWorld = new PhysicsWorld(new Vector2(0, 58.8399f), false);
		mPhysicsWorld.setContactListener(new ContactListener() {

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void beginContact(Contact contact) {
				Fixture x1 = contact.getFixtureA();
				Fixture x2 = contact.getFixtureB();

				if (running) {
				// Every body in this world gets string user data ("ground", "hero" or "column"),
				// so these equals calls always have a value to compare. A hit is the hero meeting
				// a column or the ground, in either fixture order.
				if ((x1.getBody().getUserData().equals("column") && x2.getBody().getUserData().equals("hero"))
						|| (x2.getBody().getUserData().equals("column") && x1.getBody().getUserData().equals("hero"))
						|| (x1.getBody().getUserData().equals("ground") && x2.getBody().getUserData().equals("hero"))
						|| (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("hero"))) {
					if (SOUND_STATE) {
					mPunch[rnd.nextInt(3)].play();
					}
					// First hit: scrolling stops, and current toggles and moves mHero to the 55 or
					// 165 row. A white full-screen rectangle then fades from alpha 1 to 0 over
					// 0.2.
					autoParallaxBackground.setParallaxChangePerSecond(0f);
					if (current == 0) {
						mHero.setTexturePosition(0, 55);
						current = 1;
					} else {
						mHero.setTexturePosition(0, 165);
						current = 0;
					}
					Rectangle rect = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
					rect.setColor(1f, 1f, 1f, 1f);
					scene.attachChild(rect);
					rect.registerEntityModifier(new AlphaModifier(0.2f, 1.0f, 0.0f));

					// running turns false here, so later contacts fall into the else branch, and
					// the contact counter starts from zero.
					running = false;
					last_touch_count = 0;

					final Body faceBody = (Body) hero.getUserData();
					// The hero is knocked right and up with velocity 22,-12, damped by 3, while
					// the timer is unregistered on the update thread so no more columns spawn.
					Vector2 velocity = Vector2Pool.obtain(22, -12);
					faceBody.setLinearVelocity(velocity);
					faceBody.setLinearDamping(3.0f);

					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mEngine.unregisterUpdateHandler(timer);
						}
					});
				}
				} else {
					// After the first hit, only a contact that brings the count to exactly 1 is
					// handled. Once game over is reached the count is never reset, so later
					// contacts are ignored.
					last_touch_count++;
					if (last_touch_count == 1) {
						// Game over is taken when fixture A is the ground, or when fixture B is
						// the ground while ground_contacted is false. The hero's connector is then
						// removed on the update thread, so its sprite stops following the body.
						if (x1.getBody().getUserData().equals("ground") || (x2.getBody().getUserData().equals("ground") && !ground_contacted)) {
							if (SOUND_STATE) {
							mPunch[rnd.nextInt(3)].play();
							}

							drawGameOver();

							runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									mPhysicsWorld.unregisterPhysicsConnector(hero_connector);
								}
							});

							current_scene = GAME_OVER;
							hero.stopAnimation();

							return;
						}
						// Any other first contact, such as with a column, plays a punch, bounces
						// the hero with velocity -12,-12 and damping 3, and resets the count so
						// the next contact is handled again.
						if (SOUND_STATE) {
						mPunch[rnd.nextInt(3)].play();
						}

						last_touch_count = 0;

						final Body faceBody = (Body) hero.getUserData();
						Vector2 velocity = Vector2Pool.obtain(-12, -12);
						faceBody.setLinearVelocity(velocity);
						faceBody.setLinearDamping(3.0f);
					}
				}
			}
		});

		// The arguments are a black colour and 5 parallax units per second. Each layer moves at
		// its factor times that rate, so 0 keeps the sky still and -55 scrolls the ground fastest.
		// Setting the rate to 0 freezes them all.
		autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);

		final Sprite bg1 = new Sprite(0, -128, mBackground);
		bg1.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.0f, bg1));

		final Sprite city2 = new Sprite(0, 0, mCity2);
		city2.setSize(580, 394);
		city2.setPosition(0, CAMERA_HEIGHT - city2.getHeight() - 128);
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-5.0f, city2));

		final Sprite city1 = new Sprite(0, 0, mCity1);
		city1.setSize(580, 350);
		city1.setPosition(0, CAMERA_HEIGHT - city1.getHeight() - 128);
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-10.0f, city1));

		final Sprite ground = new Sprite(0, 0, mGround);
		ground.setSize(768.0f, 256.0f);
		ground.setPosition(0, (CAMERA_HEIGHT - ground.getHeightScaled()));
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-55.0f, ground));

		scene.setBackground(autoParallaxBackground);
		scene.setOnSceneTouchListener(this);

		// An invisible 480 by 184 box at y 616 becomes the static ground body. Its top edge lies
		// 72 below the top of the 256-high ground sprite at y 544.
		final Shape box = new Rectangle(0, CAMERA_HEIGHT - 184, CAMERA_WIDTH, 184);
		box.setVisible(false);
		scene.attachChild(box);
		// Density 0, elasticity 0 and friction 15 for the ground fixture.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 15);
		Body ground_body = PhysicsFactory.createBoxBody(mPhysicsWorld, box, BodyDef.BodyType.StaticBody, wallFixtureDef);
		ground_body.setUserData("ground");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(box, ground_body, true, true));

		// The hero's physics connector calls this override on each step. Above the top edge the
		// body is pushed down with velocity 0,10 and damping 2. Past either side (x below minus
		// its width, or above 480) the game-over panel is drawn, and ground_contacted is set so
		// that happens only once.
		hero = new AnimatedSprite(100, 310, mHero) {		
			@Override
			public void setPosition(float pX, float pY) {
				if (pY < 0) {
					Body b = (Body) getUserData();
					b.setLinearVelocity(0f, 10f);
					b.setLinearDamping(2.0f);
				}
				
				if (((pX < -FlyStart.this.hero.getWidth()) || (pX > CAMERA_WIDTH)) && !ground_contacted) {
					drawGameOver();
					current_scene = GAME_OVER;

                    ground_contacted = true;
				}
				super.setPosition(pX, pY);
			};
		};
		hero.setSize(75, 75);
		hero.animate(100, true);
		if (current == 0) {
			mHero.setTexturePosition(0, 0);
		} else {
			mHero.setTexturePosition(0, 110);
		}
		
		scene.attachChild(hero);
		// Density 100, elasticity 0.3 and friction 2. setMassData below then replaces the body's
		// mass with 1000.
		objectFixtureDef = PhysicsFactory.createFixtureDef(100, 0.3f, 2);
		final Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, hero, BodyDef.BodyType.DynamicBody, objectFixtureDef);

		// The connector copies position but not rotation, so the sprite stays upright whatever the
		// body's angle.
		hero_connector = new PhysicsConnector(hero, body, true, false);
		mPhysicsWorld.registerPhysicsConnector(hero_connector);

		
		body.setUserData("hero");
		MassData md = new MassData();
		md.mass = 1000;
		body.setMassData(md);
		// The sprite's user data holds its Body. The touch handler, the contact listener and the
		// setPosition override read it back.
		hero.setUserData(body);
		
		// A z index of 10 puts the hero between bottom columns (9) and top columns (11) once
		// addColumn sorts the children.
		hero.setZIndex(10);

		scene.registerTouchArea(hero);

		// The timer is built here but registered only on the first touch. Each tick picks col_num
		// from 0..5, so the bottom index is col_num and the top index is 7 - col_num, in 1..7. For
		// example, col_num 2 gives bottom mColumn[2] and top mColumn[5].
		timer = new Timer(1.05f, new Timer.ITimerCallback() {			
			@Override
			public void onTick() {
				int col_num = rnd.nextInt(6);
				addColumn(col_num, CAMERA_WIDTH, -1);
				addColumnTop(7 - col_num, CAMERA_WIDTH, -1);
			}
		});

		// This level label is at the same spot as the menu's counters field, which the digit
		// helpers measure from.
		final Sprite counters = new Sprite(90, CAMERA_HEIGHT - mCounters.getHeight() - 60, mCounters);
		counters.setScale(1.8f);

		this.scene.attachChild(counters);
		
		// The get-ready and tap-to-fly prompts stay until the first touch detaches them.
		ready = new Sprite(240 - mGetReady.getWidth() / 2, 176, mGetReady);
		ready.setScale(1.4f);

		taptofly = new Sprite(240 - mTapToFly.getWidth() / 2, 420, mTapToFly);
		this.scene.attachChild(ready);
		this.scene.attachChild(taptofly);

		// The three level digit lists are passed in so the stale digits of an earlier attempt are
		// dropped from them.
		setTaps(scene, taps, total_taps);
		setColumns(scene, columns, total_columns);
		setAttempts(scene, attempts, total_attempts);

		return scene;
	}
	
	private void drawGameOver() {
		if (mGameOverSound != null && SOUND_STATE) {
			mGameOverSound.play();
		}

		final Sprite game_over = new Sprite(240 - mGameOver.getWidth() / 2, 200, mGameOver);
		game_over.setScale(1.3f);
		
		scene.attachChild(game_over);

		SharedPreferences pref = getSharedPreferences("calvaro", 0);
		SharedPreferences.Editor editor = pref.edit();

		// On a new best the cup panel shows the new score, then the old max_cols, and only then is
		// max_cols updated. For example, a best of 4 and a score of 7 draws 7 then 4 and stores 7.
		// Otherwise the score panel shows the score and the best.
		boolean show_cup = (total_columns > max_cols);
		if (total_columns > max_cols) {
			editor.putInt("max_cols", total_columns);

			Sprite cup = new Sprite(240 - mCup.getWidth() / 2, game_over.getY() + 120, mCup);
			cup.setScale(1.6f);
			
			this.scene.attachChild(cup);

			drawCountBest(240 - mCup.getWidth() / 2 + 93, game_over.getY() + 120 + 95 + 15, total_columns);
			drawCountBest(240 - mCup.getWidth() / 2 + 93, game_over.getY() + 120 + 95 + 46, max_cols);

			max_cols = total_columns;

		} else {
			Sprite score = new Sprite(240 - mCup.getWidth() / 2, game_over.getY() + 110, mScore);
			score.setScale(1.6f);
			
			this.scene.attachChild(score);

			drawCountBest(240 - mCup.getWidth() / 2 + 93, game_over.getY() + 110 + 15, total_columns);
			drawCountBest(240 - mCup.getWidth() / 2 + 93, game_over.getY() + 110 + 46, max_cols);
		}

		// Attempts and taps are saved on every game over, whether or not a new best was reached.
		editor.putInt("total_attempts", total_attempts);
		editor.putInt("total_taps", total_taps);
		editor.commit();

		// Replay goes below whichever panel was drawn: cup height plus 220, or score height plus
		// 180, under the game-over title.
		Sprite replay = new Sprite(240 - mReplay.getWidth() / 2, show_cup ? game_over.getY() + mCup.getHeight() + 220 : game_over.getY() + mScore.getHeight() + 180, mReplay) {

			private float contPosX = 0, contPosY = 0;
			private boolean first = true;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (first) {
						contPosX = getX();
						contPosY = getY();
						first = false;
					}
					this.setPosition(contPosX + 7, contPosY + 7);
				}

				if (pSceneTouchEvent.isActionUp()) {
					if (mTapSound != null && SOUND_STATE) {
						mTapSound.play();
					}

					// Replay behaves like Play and also clears ground_contacted so the side-exit
					// check in the hero's setPosition works again.
					scene = initLevel();
					current_scene = READY;
					mEngine.setScene(scene);
					running = true;
					
					ground_contacted = false;
				}
				return true;
			}
		};
		replay.setScale(1.5f);
		
		this.scene.attachChild(replay);
		this.scene.registerTouchArea(replay);
	}

	/**
	 * Draws num as decimal digit sprites from pX, spaced at twice the digit width, plus 5. The new
	 * sprites are attached at once, and the sprites already in list are detached later on the
	 * update thread, so old and new may show together for a frame. list must hold only sprites
	 * attached to scene.
	 */
	private void drawCount(final Scene scene, final List<Sprite> list, float pX, float pY, int num) {

		final List<Sprite> new_list = new ArrayList<Sprite>();
		String str = String.valueOf(num);
		for (int i = 0; i < str.length(); i++) {
			char n = str.charAt(i);
			// Subtracting '0' maps a digit character to 0..9. num must be non-negative, since
			// a '-' would give an out-of-range index.
			int index = n - '0';
			Sprite s = new Sprite(pX + mDigits[index].getWidth() * i * 2 + 5, pY, mDigits[index]);
			s.setScale(1.8f);
			new_list.add(s);
			scene.attachChild(s);
		}
		
		// swap the previously drawn digits for the new ones on the update thread
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {					
					scene.detachChild(list.get(i));
				}
				list.clear();
				for (int i = 0; i < new_list.size(); i++) {
					list.add(new_list.get(i));
				}
				new_list.clear();
			}
		});
	}

	/**
	 * Draws into the current level scene without tracking the sprites. They last as long as that
	 * scene, which Replay replaces.
	 */
	private void drawCountBest(float pX, float pY, int num) {
		String str = String.valueOf(num);
		for (int i = 0; i < str.length(); i++) {
			char n = str.charAt(i);
			int index = n - '0';
			Sprite s = new Sprite(pX + mBestDigits[index].getWidth() * i * 2 + 5, pY, mBestDigits[index]);
			s.setScale(1.6f);							
			scene.attachChild(s);
		}
	}
	
	/**
	 * One fixture definition shared by every column body: density 10, elasticity 0, friction 3.
	 */
	private final FixtureDef FIXTURE = PhysicsFactory.createFixtureDef(10, 0, 3);

	/**
	 * Adds one bottom column that moves from x from to to; a to of -1 means minus the column's
	 * width, just past the left edge. The body and the move modifier are tied to the sprite
	 * through its user data and the ph map.
	 */
	private void addColumn(int index, float from, float to) {
		// The setPosition override is created before the modifier and connector exist, so both are
		// later put into this final map where the override can find them.
		final Map<String, Object> ph = new HashMap<String, Object>();

		final Sprite column = new Sprite(from, CAMERA_HEIGHT - col_offsets[index] - mColumn[index].getHeight(), mColumn[index]) {
			// Makes sure each column adds to the score only once.
			private boolean counted = false;

			@Override
			public void setPosition(float pX, float pY) {
				// Once running is false the sprite stops moving, because super.setPosition is
				// skipped. Its connector and modifier are removed on the update thread.
				if (! running) {
					runOnUpdateThread(new Runnable(){
						@Override
						public void run() {
							if (ph.get("connector") != null) {
								mPhysicsWorld.unregisterPhysicsConnector(((PhysicsConnector)ph.get("connector")));
							}
							if (ph.get("modifier") != null) {
								LoopEntityModifier modifier = (LoopEntityModifier) ph.get("modifier");
								unregisterEntityModifier(modifier);
							}
						}
					});
				} else {
					super.setPosition(pX, pY);
					Body b = (Body) getUserData();
					if ((pX > -this.getWidth()) && (pX <= from)) {
						// setTransform takes metres, so pixel centres are divided by 32, the
						// default ratio of AndEngine's physics extension. For example, pX 100 with
						// width 50 gives a centre x of 125 and 3.90625 metres.
						b.setTransform((this.getWidth() / 2 + pX) / 32f, (CAMERA_HEIGHT - col_offsets[index] - this.getHeight() / 2) / 32f, 0);
						// A point is scored when the column's right edge passes the hero's x. The
						// counter redraws and the pick sound plays.
						if (((this.getWidth() + pX) < hero.getX()) && (!counted)) {
							total_columns++;
							setColumns(scene, columns, total_columns);
							counted = true;
							if (SOUND_STATE) {
							mPick.play();
							}
						}
					} else {
						// Outside the range from -width to from, the column no longer drives its
						// body, and the connector and modifier are removed.
						if (ph.get("connector") != null) {
							runOnUpdateThread(new Runnable(){
								@Override
								public void run() {
									mPhysicsWorld.unregisterPhysicsConnector(((PhysicsConnector)ph.get("connector")));
									LoopEntityModifier modifier = (LoopEntityModifier) ph.get("modifier");
									unregisterEntityModifier(modifier);
								}
							});
						}
					}
				}
			};
		};
		
		column.setZIndex(9);
		column.setScale(1.6f);

		scene.attachChild(column);
		// sortChildren applies the new z index against the hero and the other columns.
		scene.sortChildren();

		MoveXModifier move_col;
		// Each pass of the move lasts 1.94, from from to to, and is wrapped in a loop modifier.
		move_col = new MoveXModifier(1.94f, from, to == -1 ? -column.getWidth() : to);

		final LoopEntityModifier loopEntityModifier = new LoopEntityModifier(move_col);
		final LoopEntityModifier.ILoopEntityModifierListener loopEntityModifierListener = new LoopEntityModifier.ILoopEntityModifierListener() {
			@Override
			public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {
			}

			@Override
			public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {
				// When a pass ends while still running, the body is destroyed and the sprite
				// detached on the update thread. If play has stopped, the setPosition override has
				// already frozen the column.
				if (running) {
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mPhysicsWorld.destroyBody((Body) column.getUserData());
							scene.detachChild(column);
						}
					});					
				}
			}
		};
		loopEntityModifier.setLoopModifierListener(loopEntityModifierListener);
		// the loop moves the column and removes it once it is past the left edge
		column.registerEntityModifier(loopEntityModifier);

		// The static body is centred on the sprite. Its height is the sprite height minus
		// box_offsets[index].
		final Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, column.getX() + column.getWidth() / 2, column.getY() + column.getHeight() / 2, column.getWidth(), column.getHeight()
				- box_offsets[index], BodyDef.BodyType.StaticBody, FIXTURE);
		body.setUserData("column");

		column.setUserData(body);
		ph.put("modifier", loopEntityModifier);

		final PhysicsConnector phConnector = new PhysicsConnector(column, body, true, false);

		ph.put("connector", phConnector);
		mPhysicsWorld.registerPhysicsConnector(phConnector);
	}

	/**
	 * Same as addColumn for a column hanging from the top, at y box_offsets_top[index] with z 11.
	 * It has no scoring, so each pair counts once, through its bottom column.
	 */
	private void addColumnTop(int index, float from, float to) {
		final Map<String, Object> ph = new HashMap<String, Object>();

		final Sprite column = new Sprite(from, box_offsets_top[index], mColumn[index]) {
			@Override
			public void setPosition(float pX, float pY) {
				if (! running) {
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							if (ph.get("connector") != null) {
								mPhysicsWorld.unregisterPhysicsConnector(((PhysicsConnector)ph.get("connector")));
							}
							if (ph.get("modifier") != null) {
								LoopEntityModifier modifier = (LoopEntityModifier) ph.get("modifier");
								unregisterEntityModifier(modifier);
							}
						}
					});				
				} else {
					super.setPosition(pX, pY);
					Body b = (Body) getUserData();
					if ((pX > -this.getWidth()) && (pX <= from)) {
						// The body's y centre is the sprite's y plus half its height, converted to
						// metres at 32 pixels each.
						b.setTransform((this.getWidth() / 2 + pX) / 32f, (box_offsets_top[index] + this.getHeight() / 2) / 32f, 0);
					} else {
						if (ph.get("connector") != null) {
							runOnUpdateThread(new Runnable(){
								@Override
								public void run() {
									mPhysicsWorld.unregisterPhysicsConnector(((PhysicsConnector)ph.get("connector")));
									LoopEntityModifier modifier = (LoopEntityModifier) ph.get("modifier");
									unregisterEntityModifier(modifier);
								}
							});
						}
					}
				}
			};
		};
		column.setZIndex(11);
		column.setScale(1.6f);

		scene.attachChild(column);
		scene.sortChildren();

		MoveXModifier move_col;
		move_col = new MoveXModifier(1.94f, from, to == -1 ? -column.getWidth() : to);

		final LoopEntityModifier loopEntityModifier = new LoopEntityModifier(move_col);
		final LoopEntityModifier.ILoopEntityModifierListener loopEntityModifierListener = new LoopEntityModifier.ILoopEntityModifierListener() {
			@Override
			public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {
			}

			@Override
			public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {
				if (running) {
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mPhysicsWorld.destroyBody((Body) column.getUserData());
							scene.detachChild(column);
						}
					});					
				}
			}
		};
		loopEntityModifier.setLoopModifierListener(loopEntityModifierListener);
		// the loop moves the column and removes it once it is past the left edge
		column.registerEntityModifier(loopEntityModifier);

		// The body height is the sprite height plus box_offsets_top[index], while the centre uses
		// only half the sprite height.
		Body body = PhysicsFactory.createBoxBody(mPhysicsWorld, column.getX() + column.getWidth() / 2, column.getY() + column.getHeight() / 2, column.getWidth(), column.getHeight()
				+ box_offsets_top[index], BodyDef.BodyType.StaticBody, FIXTURE);
		body.setUserData("column");

		column.setUserData(body);
		ph.put("modifier", loopEntityModifier);

		PhysicsConnector phConnector = new PhysicsConnector(column, body, true, false);

		ph.put("connector", phConnector);
		mPhysicsWorld.registerPhysicsConnector(phConnector);
	}

	// ----------------------------------------------
	// ON EVENTS
	// ----------------------------------------------

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The first touch after READY starts physics by adding the world as a scene update
		// handler, and starts the column timer. It removes the prompts on the update thread and
		// switches to GAME.
		if (current_scene == READY) {
			scene.registerUpdateHandler(mPhysicsWorld);
			getEngine().registerUpdateHandler(timer);

			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					FlyStart.this.scene.detachChild(FlyStart.this.ready);
					FlyStart.this.scene.detachChild(FlyStart.this.taptofly);
				}
			});

			current_scene = GAME;
		}

		// While running, both press and release events set the hero's velocity to 0,-15. Only
		// release plays the flap and adds a tap.
		if (running) {
			if (mFlapSound != null && SOUND_STATE && pSceneTouchEvent.isActionUp()) {
				mFlapSound.play();
			}

			final Body faceBody = (Body) hero.getUserData();
			Vector2 velocity = Vector2Pool.obtain(0, -15);
			faceBody.setLinearVelocity(velocity);
			if (pSceneTouchEvent.isActionUp()) {
				total_taps++;
				setTaps(scene, taps, total_taps);
			}
		}
		// Returning true marks every scene touch as handled.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (current_scene != MAIN_MENU) {
				// Leaving a level stops the scroll, the animation and play, and shows the kept
				// menu scene.
				autoParallaxBackground.setParallaxChangePerSecond(0.0f);
				hero.stopAnimation();
				running = false;
				current_scene = MAIN_MENU;
				mEngine.setScene(sceneMain);
				// no more columns once the level is left
				mEngine.unregisterUpdateHandler(timer);

				// The menu digits are redrawn because the tap, best and attempt values may have
				// changed during the level.
				setTaps(sceneMain, taps_main, total_taps);
				setColumns(sceneMain, columns_main, max_cols);
				setAttempts(sceneMain, attempts_main, total_attempts);

				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// Removing the world from the level scene stops its physics steps; the
						// level scene is not reused, since Play builds a new one.
						scene.unregisterUpdateHandler(mPhysicsWorld);
					}
				});
			} else {
				this.finish();
			}
			// handled here, so Activity's own back handling does not finish the game
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Banner view created in onSetContentView and layered over the game surface.
	 */
	private AdView adView;
}
