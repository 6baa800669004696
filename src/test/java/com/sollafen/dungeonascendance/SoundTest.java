package com.sollafen.dungeonascendance;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sounds, music and vibration: the sound effects and music tracks as the app plays
 * them, the config choices that switch them off, and the sound pool's pause and resume with the
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.CountingSoundPool.class)
public class SoundTest {

	/** Robolectric's sound pool, counting the pool-wide pause and resume that Android does natively. */
	@Implements(SoundPool.class)
	public static class CountingSoundPool extends ShadowSoundPool {
		int pauses;
		int resumes;

		@Implementation
		protected void autoPause() {
			pauses++;
		}

		@Implementation
		protected void autoResume() {
			resumes++;
		}
	}

	/** Path from the Tutorial's start (1,12) to the square below its first monster (2,6). */
	private static final int[][] TO_FIRST_MONSTER = {{1, 0}, {1, 0}, {0, -1}, {0, -1}, {0, -1}, {0, -1}, {-1, 0}, {0, -1}};
	/** Path from there, once that monster is dead, to the square below the second monster (1,2). */
	private static final int[][] TO_SECOND_MONSTER = {{0, -1}, {0, -1}, {0, -1}, {-1, 0}, {0, -1}};

	private ActivityController<DungeonClearerActivity> controller;

	@After
	public void closeApp() {
		AppDriver.close(controller);
		DataSource.reset();
	}

	@Test
	public void soundManagerLoadsItsEffectsAndPlaysThemByNumber() throws Exception {
		controller = AppDriver.start();
		SoundManager sounds = controller.get().gameC.soundManager;
		ShadowSoundPool pool = AppDriver.soundPool(controller.get().gameC);

		for (int i = 1; i <= 46; i++) sounds.playSound(i);
		sounds.playSound(0);
		sounds.playSound(1001);
		int played = 0;
		for (Field raw : R.raw.class.getFields()) {
			int plays = pool.getResourcePlaybacks(raw.getInt(null)).size();
			assertTrue(raw.getName(), plays <= 1);
			played += plays;
		}
		// 46 different effects; the 7 music tracks and unknown numbers play nothing
		assertEquals(46, played);
		assertTrue(pool.wasResourcePlayed(R.raw.footstep50725));
		assertTrue(pool.wasResourcePlayed(R.raw.translocate39043));
		assertFalse(pool.wasResourcePlayed(R.raw.fivearmies1100875));
	}

	@Test
	public void menuThemeAtStartDungeonThemeInGameAndMusicOffPausesIt() throws IOException {
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
		controller = AppDriver.start();
		DungeonClearerActivity main = controller.get();
		assertEquals("menu theme", track(main, R.raw.fivearmies1100875), shadowOf(player(main)).getDataSource());
		assertTrue(player(main).isPlaying());

		AppDriver.startTutorial(main);
		assertEquals("the Tutorial's theme", track(main, R.raw.evilmarch1100727), shadowOf(player(main)).getDataSource());
		assertTrue(player(main).isPlaying());

		configure(main, R.id.config_music_spinner, 0);
		assertFalse(player(main).isPlaying());
		controller.pause().resume();
		assertFalse(player(main).isPlaying());
	}

	@Test
	public void effectsPlayOnlyWithSoundsOnAndAttacksVibrateOnlyWithVibrateOn() throws Exception {
		controller = AppDriver.start();
		DungeonClearerActivity main = controller.get();
		MapView map = main.findViewById(R.id.snake);
		ShadowSoundPool pool = AppDriver.soundPool(main.gameC);
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		AppDriver.startTutorial(main);

		// defaults: sounds on, vibrate off
		walk(main, map, TO_FIRST_MONSTER);
		assertTrue(pool.wasResourcePlayed(R.raw.footstep50725));
		attackAbove(main, map);
		assertFalse(shadowOf(vibrator).isVibrating());

		configure(main, R.id.config_sounds_spinner, 0, R.id.config_vibrate_spinner, 1);
		pool.clearPlayed();
		walk(main, map, TO_SECOND_MONSTER);
		assertFalse("steps do not vibrate", shadowOf(vibrator).isVibrating());
		attackAbove(main, map);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		for (Field raw : R.raw.class.getFields()) assertFalse(raw.getName(), pool.wasResourcePlayed(raw.getInt(null)));
	}

	@Test
	public void pauseAndResumeReachTheSoundPool() {
		controller = AppDriver.start();
		DungeonClearerActivity main = controller.get();
		CountingSoundPool pool = Shadow.extract(AppDriver.get(main.gameC.soundManager, "mSoundPool"));
		int resumes = pool.resumes;

		controller.pause();
		assertEquals(1, pool.pauses);
		assertFalse(player(main).isPlaying());
		controller.resume();
		assertEquals(resumes + 1, pool.resumes);
		assertTrue(player(main).isPlaying());
	}

	@Test
	public void anUnknownTrackNumberPlaysNoMusic() {
		controller = AppDriver.start();
		SoundManager sounds = new SoundManager(controller.get());
		MediaPlayer music = (MediaPlayer) AppDriver.get(sounds, "mMediaPlayer");
		sounds.setCurrentMusicTrack(999);
		sounds.playMusic();
		assertFalse(music.isPlaying());
	}

	private static MediaPlayer player(DungeonClearerActivity main) {
		return (MediaPlayer) AppDriver.get(main.gameC.soundManager, "mMediaPlayer");
	}

	/** The data source that a raw track gives under the transform set in the test. */
	private static DataSource track(Context context, int rawId) throws IOException {
		try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId)) {
			return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		}
	}

	/** Taps the squares next to the player, one step after another, tapping away text screens first. */
	private static void walk(DungeonClearerActivity main, MapView map, int[][] steps) {
		for (int[] step : steps) {
			AppDriver.dismissText(map);
			Coordinate at = main.gameC.GetPlayer().MapLocation();
			AppDriver.tapSquare(map, new Coordinate(at.x + step[0], at.y + step[1]));
		}
	}

	/** Taps the monster above the player and checks that the blow landed. */
	private static void attackAbove(DungeonClearerActivity main, MapView map) {
		Coordinate at = main.gameC.GetPlayer().MapLocation();
		Monster monster = main.gameC.MonsterAtLocation(new Coordinate(at.x, at.y - 1));
		int hitpoints = monster.Hitpoints();
		walk(main, map, new int[][] {{0, -1}});
		assertTrue("the blow landed", monster.Hitpoints() < hitpoints);
	}

	/** Opens Config from the options menu, sets spinners (id, position pairs) and taps Done. */
	private static void configure(DungeonClearerActivity main, int... spinnerPositions) {
		shadowOf(main).clickMenuItem(2); // CONFIG_ID
		AppDriver.setConfig(main, spinnerPositions);
	}
}
