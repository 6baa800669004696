/*
 * Drives the main activity under Robolectric and checks the cloud save against the local progress
 * database, byte for byte or by row counts. The @Before hook makes AsyncTasks run inline, so a
 * click followed by an idle looper completes a whole save or load. The load test seeds the
 * snapshot with a modified copy of the fresh database before each sign-in.
 */
package com.sollafen.dungeonascendance;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Sign-in and sign-out on the main menu and the cloud save and load of the progress
 * database, which the Play Games stand-in keeps on this machine. The free build hides the buttons;
 * a paid type (PaidApplication) shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

	/**
	 * Both helpers open the snapshot under this name; the byte comparisons only pass if the app
	 * saves under the same one.
	 */
	private static final String SAVE_NAME = "dungeon_ascendance_cloudsave";

	private ActivityController<DungeonClearerActivity> controller;
	private DungeonClearerActivity main;

	@Before
	public void runTasksAtOnce() {
		// the app's AsyncTasks run on the calling thread; onPostExecute follows when the looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void closeApp() {
		// Also runs when a test fails before start, with controller still null; AppDriver.close
		// accepts that and still destroys any activities it opened.
		AppDriver.close(controller);
	}

	@Test
	public void freeBuildShowsNeitherSignInNorSignOut() {
		// Runs under the default application, whose GetVersionType answers the free type.
		start();
		assertEquals(View.GONE, main.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.sign_out_button).getVisibility());

		// even a sign-in that the games library reports by itself shows no sign-out button
		main.onSignInSucceeded();
		assertEquals(View.GONE, main.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.sign_out_button).getVisibility());
	}

	@Test
	@Config(application = PaidApplication.class)
	public void signedInPlayerSavesTheProgressDatabaseToTheCloudAndSignsOut() throws IOException {
		start();
		View signIn = main.findViewById(R.id.sign_in_button);
		View signOut = main.findViewById(R.id.sign_out_button);
		assertEquals(View.VISIBLE, signIn.getVisibility());
		assertEquals(View.GONE, signOut.getVisibility());

		click(signIn);
		assertEquals(View.GONE, signIn.getVisibility());
		assertEquals(View.VISIBLE, signOut.getVisibility());
		// Sign-in loads from the cloud; with no snapshot there, the load writes nothing back, so
		// the snapshot still does not exist.
		assertNull("loading an empty cloud stores nothing", cloudSave());

		// unlocking the free version's progress saves the database at once
		click(main.findViewById(R.id.mainmenu_fullgameunlock_btn));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		byte[] saved = cloudSave();
		// The save uploads the local database file unchanged, so the two byte arrays are equal.
		assertArrayEquals(localDatabase(), saved);

		click(signOut);
		assertEquals(View.VISIBLE, signIn.getVisibility());
		assertEquals(View.GONE, signOut.getVisibility());
		// signed out, a save (as after a death or a win) leaves the cloud copy alone
		main.GetPlayerProfile().AddAchievementIfUnlocked("GENERAL_Level_GotLevel8");
		main.saveStateRequested();
		assertFalse("the progress changed", Arrays.equals(saved, localDatabase()));
		assertArrayEquals(saved, cloudSave());
	}

	@Test
	@Config(application = PaidApplication.class)
	public void loadAfterSignInTakesTheCloudDatabaseOnlyWhenItHoldsMoreProgress() throws IOException {
		start();
		HighScoreDatabase local = AppDriver.database(main);
		// Captured once before any load; every storeInCloud builds from these same bytes, so each
		// cloud copy differs from the starting database only by its added rows.
		byte[] fresh = local.getDatabaseAsByteStream();
		int achievements = local.fetchTotalNumberOfAchievements();
		int unlocks = local.fetchTotalNumberOfUnlocks();
		int seens = local.fetchTotalNumberOfSeens();

		// Compared achievements first, then unlocks, then seen items: here cloud A,U,S+1 against
		// local A,U,S ties twice and wins on seen items.
		storeInCloud(fresh, 0, 0, 1);
		signInAndOut();
		assertEquals("same achievements and unlocks, more seen items: replaced", seens + 1, local.fetchTotalNumberOfSeens());

		// Cloud A,U+1,S against local A,U,S+1: more unlocks wins although it has fewer seen items.
		storeInCloud(fresh, 0, 1, 0);
		signInAndOut();
		assertEquals("same achievements, more unlocks: replaced", unlocks + 1, local.fetchTotalNumberOfUnlocks());

		// Cloud A+1,U,S against local A,U+1,S: achievements decide first, so the unlock gained in
		// the last round is lost.
		storeInCloud(fresh, 1, 0, 0);
		signInAndOut();
		assertEquals("more achievements: replaced", achievements + 1, local.fetchTotalNumberOfAchievements());
		assertEquals("even with fewer unlocks", unlocks, local.fetchTotalNumberOfUnlocks());

		// Cloud A,U+5,S against local A+1,U,S: five extra unlocks cannot outweigh one missing
		// achievement.
		storeInCloud(fresh, 0, 5, 0);
		signInAndOut();
		assertEquals("fewer achievements: kept", achievements + 1, local.fetchTotalNumberOfAchievements());
		assertEquals(unlocks, local.fetchTotalNumberOfUnlocks());
	}

	private void start() {
		controller = AppDriver.start();
		main = controller.get();
		AppDriver.dismissText(main.findViewById(R.id.snake));
	}

	private static void click(View view) {
		view.performClick();
		// Idling runs the onPostExecute steps the inline AsyncTasks posted, so the click's effects
		// are visible on return.
		ShadowLooper.idleMainLooper();
	}

	private void signInAndOut() {
		// Signing out after each sign-in lets the next round sign in afresh, which loads the cloud
		// copy again.
		click(main.findViewById(R.id.sign_in_button));
		click(main.findViewById(R.id.sign_out_button));
	}

	private byte[] localDatabase() throws IOException {
		return AppDriver.database(main).getDatabaseAsByteStream();
	}

	/** The contents of the app's cloud save, or null if there is none. */
	private byte[] cloudSave() {
		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(new GoogleApiClient(main), SAVE_NAME, false).await();
		// Opening with create false reports not-found instead of making an empty snapshot, which
		// keeps a missing save distinct from an empty one.
		if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) return null;
		return result.getSnapshot().readFully();
	}

	/** Puts a copy of the database with extra achieved/unlocked/seen rows into the cloud save. */
	private void storeInCloud(byte[] database, int achievements, int unlocks, int seens) throws IOException {
		main.deleteDatabase("cloud_copy");
		File copy = main.getDatabasePath("cloud_copy");
		Files.write(copy.toPath(), database);
		// Opened under its own file name, so the rows go into the copy and not into the app's open
		// database.
		HighScoreDatabase db = new HighScoreDatabase(main, "cloud_copy", 1).open();
		for (int i = 0; i < achievements; i++) db.createAchievementRecordNow("CLOUD_ONLY_" + i, 1);
		for (int i = 0; i < unlocks; i++) db.createUnlockRecord("2020-01-01 10:00:00", "CLOUD_ONLY_" + i, 1);
		for (int i = 0; i < seens; i++) db.createSeenRecord("CLOUD_ONLY_" + i, 1);
		db.close();

		GoogleApiClient client = new GoogleApiClient(main);
		Snapshot snapshot = Games.Snapshots.open(client, SAVE_NAME, true).await().getSnapshot();
		snapshot.writeBytes(Files.readAllBytes(copy.toPath()));
		Games.Snapshots.commitAndClose(client, snapshot, new SnapshotMetadataChange.Builder().build());
	}
}
