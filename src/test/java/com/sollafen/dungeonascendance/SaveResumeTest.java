/*
 * Tests the save the app writes when the activity is closed and what a later start does with it.
 * start() runs the real activity through AppDriver.start and refreshes the controller, activity
 * and map fields; close() ends it, and each test calls close() between runs as well as in @After.
 * Between runs the save is read and rewritten through GameStateRW to set a chosen controller state
 * or version, and the next start shows which screen and game it brings up.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pause save and the resume on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveResumeTest {

	private static final String NAME = "free"; // GetVersionName() of the free build
	/**
	 * The save file's name starts with the version name, but the version file's name does not.
	 */
	private static final String SAVE_FILE = NAME + "dungeonClearerSaveDataFile";
	private static final String VERSION_FILE = "dungeonClearerSaveDataFileVersion";
	private static final int VERSION_CODE = 15; // android:versionCode of the manifest

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Each call to start() replaces the controller, activity and map fields.
	 */
	private ActivityController<DungeonClearerActivity> controller;
	private DungeonClearerActivity main;
	private MapView map;

	@After
	public void close() {
		AppDriver.close(controller);
		// Cleared so that the @After call following an in-test close() passes null rather than the
		// already closed controller.
		controller = null;
	}

	/** A game paused in play is written to the save and resumed in play on the next start. */
	@Test
	public void pausedGameResumesWhereItWasLeft() {
		start();
		AppDriver.startTutorial(main);
		Coordinate from = main.gameC.GetPlayer().MapLocation();
		AppDriver.tapNextToPlayer(main);
		Coordinate where = main.gameC.GetPlayer().MapLocation();
		assertNotEquals(from, where);
		int hitPoints = main.gameC.GetPlayer().Hitpoints();

		// Closing the activity is what writes the save and version files checked below.
		close();
		List<String> files = Arrays.asList(app.fileList());
		assertTrue(files.contains(SAVE_FILE));
		assertTrue(files.contains(VERSION_FILE));

		start();
		// Mode 2 with controller state 0 is how this test sees a game still in play, with the menu
		// hidden.
		assertEquals(2, AppDriver.mode(map));
		assertEquals(0, main.gameC.GetState());
		assertFalse(main.findViewById(R.id.view_mainmenu_screen).isShown());
		assertEquals(DungeonType.Tutorial, main.gameC.DungeonInfo().getDungeonType());
		assertEquals(where, main.gameC.GetPlayer().MapLocation());
		assertEquals(hitPoints, main.gameC.GetPlayer().Hitpoints());
		SoundManager sound = main.gameC.soundManager;
		// The resumed game also brings back the march theme as the selected track, and its media
		// player has started.
		assertEquals(SoundManager.MUSIC_MARCH_THEME, AppDriver.get(sound, "selectedMusicID"));
		assertEquals(ShadowMediaPlayer.State.STARTED,
				shadowOf((MediaPlayer) AppDriver.get(sound, "mMediaPlayer")).getState());

		AppDriver.tapNextToPlayer(main);
		assertNotEquals("the resumed game plays on", where, main.gameC.GetPlayer().MapLocation());
	}

	/** The saved controller state picks the start screen: won 1 → 4, lost 2 → 3, finished 3 → menu 5. */
	@Test
	public void savedStateChoosesTheStartScreen() throws Exception {
		start();
		AppDriver.startTutorial(main);
		close();

		// Each pair is a saved controller state and the map mode the next start must show, as
		// listed in the comment above this test.
		int[][] stateToMode = {{1, 4}, {2, 3}, {3, 5}};
		for (int[] pair : stateToMode) {
			// The save is loaded, changed and written again on every pass, because each start and
			// close in the loop rewrites it.
			GameData saved = GameStateRW.LoadGameData(NAME, VERSION_CODE, app);
			saved.gameState = pair[0];
			GameStateRW.SaveGameData(NAME, VERSION_CODE, app, saved);

			start();
			assertEquals("state " + pair[0], pair[1], AppDriver.mode(map));
			// Only mode 5 shows the main menu with the map alone behind it; the other modes show
			// the end-game screen instead.
			boolean menu = pair[1] == 5;
			assertEquals(menu, main.findViewById(R.id.view_mainmenu_screen).isShown());
			assertEquals(!menu, main.findViewById(R.id.view_endgame_screen).isShown());
			assertEquals(menu, AppDriver.get(map, "displayMapOnly"));
			assertEquals(DungeonType.Tutorial, main.gameC.DungeonInfo().getDungeonType());
			close();
		}
	}

	/** A save without version file loads as an old one (new tiles switched on); a newer one is refused. */
	@Test
	public void versionFileDecidesWhetherTheSaveLoads() throws Exception {
		start();
		AppDriver.startTutorial(main);
		close();

		GameData saved = GameStateRW.LoadGameData(NAME, VERSION_CODE, app);
		saved.gameConfig.setNewTiles(false);
		GameStateRW.SaveGameData(NAME, VERSION_CODE, app, saved);
		// With no version file the save is loaded as an old one, which must switch new tiles back
		// on even though they were saved as off.
		assertTrue(app.deleteFile(VERSION_FILE));
		start();
		assertEquals(2, AppDriver.mode(map));
		assertTrue(main.gameC.gameConfig.isNewTiles());
		close();

		// Writes the save back under version 16, so loading it as version 15 must throw
		// IOException.
		GameStateRW.SaveGameData(NAME, VERSION_CODE + 1, app, GameStateRW.LoadGameData(NAME, VERSION_CODE, app));
		try {
			GameStateRW.LoadGameData(NAME, VERSION_CODE, app);
			fail("data of a newer version loaded");
		} catch (IOException expected) {
		}
		// After the refused load, the start shows the menu (mode 5) with state 3 and a Twister
		// dungeon, not the Tutorial that was saved.
		start();
		assertEquals(5, AppDriver.mode(map));
		assertEquals(3, main.gameC.GetState());
		assertEquals(DungeonType.Twister, main.gameC.DungeonInfo().getDungeonType());
	}

	// ---- helpers ----

	private void start() {
		controller = AppDriver.start();
		main = controller.get();
		map = main.findViewById(R.id.snake);
	}
}
