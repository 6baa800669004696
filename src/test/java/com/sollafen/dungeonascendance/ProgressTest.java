/*
 * Tests the progress database, high scores and the paid build's unlock of free-version progress,
 * all through the profile and HighScoreDatabase that the running app opened. Each test starts and
 * closes its own activities through AppDriver. Between two starts, the first test edits the
 * database file directly with SQLite, so the second start reopens the altered file. The static
 * PaidApplication.versionType is set back to 1 after every test, because a static field outlives
 * the test that changed it.
 */
package com.sollafen.dungeonascendance;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Progress database, high scores and the paid builds' unlock of free-version progress, all
 * through the profile and database that the running app opened. (The
 * free build's hidden unlock button is checked in ScreensTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

	@After
	public void resetVersionType() {
		// Static state persists across tests in the same JVM, so it is reset here whatever a test
		// did to it.
		PaidApplication.versionType = 1;
	}

	@Test
	public void firstStartCreatesProfileRowsThatSurviveRestartAndUpgrade() {
		ActivityController<DungeonClearerActivity> app = AppDriver.start();
		PlayerProfile profile = app.get().GetPlayerProfile();
		HighScoreDatabase db = AppDriver.database(app.get());

		// only the starting class, race and dungeons are unlocked, every achievement is locked
		assertTrue(profile.IsClassUnlocked(PlayerClass.Fighter));
		assertTrue(profile.IsRaceUnlocked(PlayerRace.Human));
		assertTrue(profile.IsDungeonUnlocked(DungeonType.Tutorial));
		assertTrue(profile.IsDungeonUnlocked(DungeonType.FirstHall));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Berserker));
		assertFalse(profile.IsDungeonUnlocked(DungeonType.EntryHalls));
		// Four unlock records, matching the four starting entries asserted true above: Fighter,
		// Human, Tutorial and FirstHall.
		assertEquals(4, db.fetchTotalNumberOfUnlocks());
		assertFalse(profile.GetAchievementRecord("CLASS_KnightUnlock").isUnlocked());
		assertEquals(0, db.fetchTotalNumberOfAchievements());
		// the first help was shown on this start and marked seen
		assertTrue(profile.IsMiscItemSeen(PlayerProfile.FirstHelpSeenName));
		// Row counts taken before any change; after the upgrade they are compared again to show no
		// rows were added or lost.
		int unlockRows = count(db.fetchAllUnlockRecords());
		int achievementRows = count(db.fetchAllAcheivementRecords());

		// seen flags and an achievement are stored; an achievement is granted once only
		assertFalse(profile.IsMonsterSeen(MonsterType.Troll));
		profile.SetMonsterSeen(MonsterType.Troll);
		profile.SetDungeonSeen(DungeonType.Mines);
		// The first grant returns true, and a repeat returns false without adding a second record.
		assertTrue(profile.AddMasterKillAchievement(MonsterType.Troll));
		assertFalse(profile.AddMasterKillAchievement(MonsterType.Troll));
		// This adds the CLASS_KnightUnlock achievement, which together with the Troll kill makes
		// the two achievements counted after the restart.
		profile.UnlockClassAndAddAchievement(PlayerClass.Knight);
		AppDriver.close(app);

		// an older database (no v2.3 marker) that lost a row is completed without touching progress
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath(HighScoreDatabase.DEFAULT_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Without this marker row, the next start treats the database as an older one and runs its
		// completion step.
		raw.delete("seenRecord", "seenName=?", new String[] {PlayerProfile.UpgradeV23SeenName});
		// Removes Workshop's unlock row so the completion step has a missing row to recreate.
		raw.delete("unlockRecord", "unlockName=?", new String[] {DungeonType.Workshop.name()});
		raw.close();

		app = AppDriver.start();
		profile = app.get().GetPlayerProfile();
		db = AppDriver.database(app.get());
		assertTrue(profile.IsMonsterSeen(MonsterType.Troll));
		assertTrue(profile.IsDungeonSeen(DungeonType.Mines));
		// Mill was never marked seen, so the restart must not have set seen flags wholesale.
		assertFalse(profile.IsDungeonSeen(DungeonType.Mill));
		assertTrue(profile.IsBossMonsterDefeated(MonsterType.Troll));
		assertTrue(profile.IsClassUnlocked(PlayerClass.Knight));
		assertTrue(profile.GetAchievementRecord("CLASS_KnightUnlock").isUnlocked());
		assertEquals(2, db.fetchTotalNumberOfAchievements());
		assertEquals(unlockRows, count(db.fetchAllUnlockRecords()));
		// The Workshop row is back exactly once.
		assertEquals(1, count(db.fetchUnlockRecord(DungeonType.Workshop.name())));
		assertEquals(achievementRows, count(db.fetchAllAcheivementRecords()));
		AppDriver.close(app);
	}

	@Test
	public void survivedGamesUnlockTheClassAndDungeonChainsEvenInTheFreeBuild() {
		ActivityController<DungeonClearerActivity> app = AppDriver.start();
		PlayerProfile profile = app.get().GetPlayerProfile();

		// a death unlocks nothing
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall, false, false, 5);
		assertFalse(profile.IsDungeonUnlocked(DungeonType.EntryHalls));

		// surviving FirstHall opens EntryHalls; a beginner dungeon does not unlock Berserker
		profile.ResetAchievementRecords();
		// Survived but not cleared: FirstHallSurvived is granted and FirstHallCleared is not.
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall, true, false, 20);
		assertTrue(profile.IsDungeonUnlocked(DungeonType.EntryHalls));
		// Each survived dungeon opens only the next one in its chain, so LaterHalls stays locked.
		assertFalse(profile.IsDungeonUnlocked(DungeonType.LaterHalls));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Berserker));
		assertTrue(unlocked(profile, "DUNGEON_FirstHallSurvived"));
		assertFalse(unlocked(profile, "DUNGEON_FirstHallCleared"));
		// the game's new achievements are listed for its end screen
		assertEquals("[DUNGEON_EntryHallsUnlock, DUNGEON_FirstHallSurvived]", titles(profile));

		// a Fighter surviving an easy dungeon unlocks Berserker; Mines opens Fountain, which the
		// free build cannot select (the build here is the free one)
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.Mines, true, true, 40);
		assertTrue(profile.IsClassUnlocked(PlayerClass.Berserker));
		assertTrue(unlocked(profile, "CLASS_BerserkerUnlock"));
		assertTrue(profile.IsDungeonUnlocked(DungeonType.Fountain));
		// Unlocked in the profile but outside the free version, so the free build cannot offer it.
		assertFalse(PlayerProfile.IsDungeonInFreeVersion(DungeonType.Fountain));
		assertTrue(unlocked(profile, "DUNGEON_MinesCleared"));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Knight));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Priest));

		// a Berserker surviving a medium dungeon unlocks Knight and, as a warrior, Priest
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Berserker, DungeonType.Mill, true, false, 60);
		assertTrue(profile.IsClassUnlocked(PlayerClass.Knight));
		assertTrue(profile.IsClassUnlocked(PlayerClass.Priest));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Barbarian));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Mage));

		// Knight and Berserker together covering all medium dungeons unlock Barbarian
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Knight, DungeonType.Crypt, true, false, 60);
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Berserker, DungeonType.Twister, true, false, 60);
		// After Mill, Crypt and Twister, Barbarian is still locked; ForestLair completes the set.
		assertFalse(profile.IsClassUnlocked(PlayerClass.Barbarian));
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Knight, DungeonType.ForestLair, true, false, 60);
		assertTrue(profile.IsClassUnlocked(PlayerClass.Barbarian));
		// ... and the dungeon chain runs on from each survived dungeon
		assertTrue(profile.IsDungeonUnlocked(DungeonType.Crypt));
		assertTrue(profile.IsDungeonUnlocked(DungeonType.Mill));
		assertTrue(profile.IsDungeonUnlocked(DungeonType.Twister));
		assertTrue(profile.IsDungeonUnlocked(DungeonType.Dungeons));
		assertFalse(profile.IsDungeonUnlocked(DungeonType.Workshop));
		AppDriver.close(app);
	}

	@Test
	public void highScoreScreenListsTheBestGamesOfThePlayersClassAndRace() {
		ActivityController<DungeonClearerActivity> app = AppDriver.start();
		DungeonClearerActivity main = app.get();
		PlayerProfile profile = main.GetPlayerProfile();
		// Four games are recorded; only two are by a Dwarf Fighter, and the 50-point death is
		// still listed.
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall, true, false, 10);
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.Mines, false, false, 50);
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Mage, DungeonType.Mines, true, true, 30);
		profile.AddGameRecord(PlayerRace.Human, PlayerClass.Fighter, DungeonType.Mines, true, true, 99);

		// the background game's Dwarf Fighter chooses the category
		main.startHighScoreActivity();
		HighScoreActivity scores = AppDriver.openStarted(main, HighScoreActivity.class, DungeonClearerActivity.ACTIVITY_HIGHSCORE);
		ListAdapter rows = scores.getListAdapter();
		assertEquals(2, rows.getCount());
		// Rows are sorted by score, highest first, with score, race and class, and dungeon
		// separated by two spaces.
		assertTrue(rows.getItem(0).toString().startsWith("50  Dwarf Fighter  Mines  "));
		assertTrue(rows.getItem(1).toString().startsWith("10  Dwarf Fighter  FirstHall  "));
		scores.onBackPressed();
		// Back finishes the scores screen.
		assertTrue(scores.isFinishing());

		// without class and race every game is listed, best first
		ActivityController<HighScoreActivity> all = Robolectric.buildActivity(HighScoreActivity.class).setup();
		rows = all.get().getListAdapter();
		assertEquals(4, rows.getCount());
		assertTrue(rows.getItem(0).toString().startsWith("99  Human Fighter  Mines  "));
		assertTrue(rows.getItem(3).toString().startsWith("10  "));
		AppDriver.close(all);
		AppDriver.close(app);
	}

	@Test
	@Config(application = PaidApplication.class)
	public void paidBuildUnlocksTheFreeVersionProgressOnce() {
		ActivityController<DungeonClearerActivity> app = AppDriver.start();
		DungeonClearerActivity main = app.get();
		PlayerProfile profile = main.GetPlayerProfile();
		AppDriver.dismissText(main.findViewById(R.id.snake));
		View unlock = main.findViewById(R.id.mainmenu_fullgameunlock_btn);
		// The unlock button is visible only in the paid build and before the unlock has run.
		assertEquals(View.VISIBLE, unlock.getVisibility());

		// "No" changes nothing
		unlock.performClick();
		AppDriver.answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// No leaves the profile unchanged and the button still visible.
		assertFalse(profile.IsAllFreeVersionUnlocked());
		assertEquals(View.VISIBLE, unlock.getVisibility());

		unlock.performClick();
		AppDriver.answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Yes unlocks these three dungeons and records both their Unlock and Survived
		// achievements.
		for (DungeonType d : new DungeonType[] {DungeonType.EntryHalls, DungeonType.LaterHalls, DungeonType.Mines}) {
			assertTrue(profile.IsDungeonUnlocked(d));
			assertTrue(unlocked(profile, "DUNGEON_" + d + "Unlock"));
			assertTrue(unlocked(profile, "DUNGEON_" + d + "Survived"));
		}
		for (PlayerClass c : new PlayerClass[] {PlayerClass.Berserker, PlayerClass.Priest, PlayerClass.Mage}) {
			assertTrue(profile.IsClassUnlocked(c));
			assertTrue(unlocked(profile, "CLASS_" + c + "Unlock"));
		}
		assertTrue(unlocked(profile, "DUNGEON_TutorialCleared"));
		// Mines counts as survived, not cleared, and Knight is not part of the free-version
		// unlock.
		assertFalse(unlocked(profile, "DUNGEON_MinesCleared"));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Knight));
		// The button hides as soon as the unlock succeeds.
		assertEquals(View.GONE, unlock.getVisibility());
		AppDriver.close(app);

		// the button stays hidden on the next start
		app = AppDriver.start();
		// The unlock is stored, so the next start keeps the button hidden.
		assertEquals(View.GONE, app.get().findViewById(R.id.mainmenu_fullgameunlock_btn).getVisibility());
		AppDriver.close(app);
	}

	/**
	 * Counts the rows, then closes the cursor so it does not stay open on the database.
	 */
	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Looks up an achievement record by its database title.
	 */
	private static boolean unlocked(PlayerProfile profile, String achievement) {
		return profile.GetAchievementRecord(achievement).isUnlocked();
	}

	/**
	 * Joined with List.toString as "[a, b]" for a single comparison against the expected titles in
	 * order.
	 */
	private static String titles(PlayerProfile profile) {
		java.util.List<String> titles = new java.util.ArrayList<>();
		for (AchievementInfo info : profile.GetAchievementRecords()) titles.add(info.getAchievementDatabaseTitle());
		return titles.toString();
	}
}
