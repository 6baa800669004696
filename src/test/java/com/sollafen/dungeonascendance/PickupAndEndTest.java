/*
 * Plays whole games through the real launcher, class screen and dungeon screen, then drives the
 * map by tapping squares next to the player and answering the dialogs that pop up. Each test
 * starts with startApp or newGame, which fill the shared fields main, map and game; every other
 * helper reads them and so must run after. Objects are put next to the player with place, counted
 * with count, and their effect is checked on the player, the map's object list, the shown text and
 * the played sounds. The end tests read the end-of-game views and the game record stored in the
 * database.
 */
package com.sollafen.dungeonascendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pickups and map objects, boss kill and dungeon cleared, leaving (a win), death and the
 * end-of-game screen, played through the real screens from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupAndEndTest {

	/**
	 * Dungeon icons on the dungeon screen; the class icon is passed separately to newGame.
	 */
	private static final int TUTORIAL = R.id.newgame_dungeon_icon_0;
	private static final int FIRST_HALL = R.id.newgame_dungeon_icon_1;

	private ActivityController<DungeonClearerActivity> controller;
	private DungeonClearerActivity main;
	private MapView map;
	private GameController game;

	@After
	public void tearDown() {
		// The version type is a static field, so a test that sets it would otherwise leak into the
		// tests that run after it.
		PaidApplication.versionType = 1;
		AppDriver.close(controller);
	}

	@Test
	public void steppingOnPickupsTakesThem() {
		newGame(R.id.newgame_class_icon_0, TUTORIAL);
		Player player = game.GetPlayer();

		InteractionObject potion = place(InteractionObjectType.HealthPotion);
		assertEquals(InteractionObjectType.HealthPotion, potion.Type());
		// Type() is the kind that was generated, while GetObjectType() is the kind of interaction,
		// so a HealthPotion acts as a HealingPotion.
		assertEquals(InteractionObjectType.HealingPotion, potion.GetObjectType());
		int potions = player.GetNumberAbilitiesOfType(PlayerAbilityType.HealingPotion);
		AppDriver.tapSquare(map, potion.MapLocation());
		assertEquals(potions + 1, player.GetNumberAbilitiesOfType(PlayerAbilityType.HealingPotion));
		assertFalse(potion.Alive());
		assertEquals(potion.MapLocation(), player.MapLocation());
		assertTrue(AppDriver.played(game, R.raw.pickup74352));

		InteractionObject scroll = place(InteractionObjectType.FirstStrikeAbility);
		assertEquals(InteractionObjectType.FirstStrike, scroll.GetObjectType());
		assertFalse(player.HasAbility(PlayerAbilityType.FirstStrike));
		AppDriver.tapSquare(map, scroll.MapLocation());
		assertTrue(player.HasAbility(PlayerAbilityType.FirstStrike));

		// Two hitpoints leave room for the food to raise them and for the rotten food below to
		// lower them without killing the player.
		player.SetHitpoints(2);
		InteractionObject food = place(InteractionObjectType.Food);
		assertEquals(InteractionObjectType.Food, food.GetObjectType());
		AppDriver.tapSquare(map, food.MapLocation());
		assertTrue(player.Hitpoints() > 2);
		assertFalse(food.Alive());

		int hitpoints = player.Hitpoints();
		InteractionObject rotten = place(InteractionObjectType.RottenFood);
		assertEquals(InteractionObjectType.RottenFood, rotten.GetObjectType());
		AppDriver.tapSquare(map, rotten.MapLocation());
		assertTrue(player.Hitpoints() < hitpoints);
		assertFalse(rotten.Alive());
		assertTrue(AppDriver.played(game, R.raw.infested116426));

		InteractionObject seeMonsters = place(InteractionObjectType.SeeMonsters);
		assertEquals(InteractionObjectType.DetectMonsters, seeMonsters.GetObjectType());
		AppDriver.tapSquare(map, seeMonsters.MapLocation());
		assertTrue(count(InteractionObjectType.MonsterMarker) > 0);

		InteractionObject seeObjects = place(InteractionObjectType.SeeObjects);
		assertEquals(InteractionObjectType.DetectItems, seeObjects.GetObjectType());
		AppDriver.tapSquare(map, seeObjects.MapLocation());
		assertTrue(count(InteractionObjectType.ObjectMarker) > 0);

		// A Fighter does not recruit the ninja: a potion is left next to it instead.
		InteractionObject ninja = place(InteractionObjectType.NinjaObject);
		assertEquals(InteractionObjectType.FindNinja, ninja.GetObjectType());
		// The test does not fix which potion the ninja leaves, so all three potion types are
		// summed before and after the tap.
		int potionsOnMap = count(InteractionObjectType.HealthPotion) + count(InteractionObjectType.StatusPotion)
				+ count(InteractionObjectType.EnergyPotion);
		AppDriver.tapSquare(map, ninja.MapLocation());
		assertFalse(ninja.Alive());
		assertFalse(game.GetEventScoreRecord().isNinjaWillJoin());
		assertEquals(potionsOnMap + 1, count(InteractionObjectType.HealthPotion) + count(InteractionObjectType.StatusPotion)
				+ count(InteractionObjectType.EnergyPotion));
		assertTrue(AppDriver.shownText(main).contains(main.getString(R.string.object_inter_ninja_object_bad_2)));
	}

	@Test
	@Config(application = PaidApplication.class)
	public void ninjaJoinsARogue() {
		startApp();
		main.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Rogue);
		AppDriver.newGame(main, R.id.newgame_class_icon_5, FIRST_HALL);
		assertEquals(PlayerClass.Rogue, game.GetPlayer().PlayerClass());

		InteractionObject ninja = place(InteractionObjectType.NinjaObject);
		// Object list size, dead objects included, so an unchanged size shows that the ninja left
		// nothing behind for a Rogue.
		int objects = game.GetMapLevel().Objects().size();
		AppDriver.tapSquare(map, ninja.MapLocation());
		assertTrue(game.GetEventScoreRecord().isNinjaWillJoin());
		assertFalse(ninja.Alive());
		assertEquals(objects, game.GetMapLevel().Objects().size());
		assertTrue(AppDriver.shownText(main).contains(main.getString(R.string.object_inter_ninja_object_good_2)));
	}

	@Test
	public void fatalFoodAsksBeforeEating() {
		newGame(R.id.newgame_class_icon_0, TUTORIAL);
		Player player = game.GetPlayer();
		// At one hitpoint the rotten food would kill, which is what brings up the death
		// confirmation instead of eating at once.
		player.SetHitpoints(1);
		InteractionObject rotten = place(InteractionObjectType.RottenFood);

		AppDriver.tapSquare(map, rotten.MapLocation());
		AlertDialog dialog = AppDriver.latestDialog(R.string.main_activity_death_confirmation);
		assertTrue(rotten.Alive());
		// No keeps both the food and the player's hitpoints as they were, so the same tap can be
		// repeated.
		AppDriver.answer(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(rotten.Alive());
		assertEquals(1, player.Hitpoints());

		AppDriver.tapSquare(map, rotten.MapLocation());
		AppDriver.answer(AppDriver.latestDialog(R.string.main_activity_death_confirmation), DialogInterface.BUTTON_POSITIVE);
		assertFalse(rotten.Alive());
		assertFalse(player.Alive());
		// The map mode this test expects once the player has died, the same one deathEndsTheGame
		// checks.
		assertEquals(3, AppDriver.mode(map));
	}

	@Test
	public void killingTheBossLeavesStairsAndTheLastKillClears() {
		newGame(R.id.newgame_class_icon_0, FIRST_HALL);
		Monster boss = boss();
		AppDriver.killNextToPlayer(main, boss);
		assertFalse(boss.Alive());
		assertEquals(InteractionObjectType.StairsUp, game.GetMapLevel().ObjectAtLocation(boss.MapLocation()).Type());
		assertTrue(AppDriver.shownText(main).get(0).endsWith(main.getString(R.string.endgame_help_boss_killed_title)));
		assertFalse(game.GetEventScoreRecord().isCleared());
		// Killing only the boss must not play the cleared sound; it plays once the last monster
		// dies.
		assertFalse(AppDriver.played(game, R.raw.empty46076));
		AppDriver.dismissText(map);

		List<Monster> rest = game.GetMapLevel().GetAllAliveMonsters();
		Monster last = rest.get(0);
		// All other monsters are killed directly, so the kill of the last one through the player's
		// attack is what marks the dungeon cleared.
		for (Monster m : rest) if (m != last) m.Kill();
		AppDriver.killNextToPlayer(main, last);
		assertTrue(game.GetEventScoreRecord().isCleared());
		assertTrue(AppDriver.played(game, R.raw.empty46076));
		assertEquals(InteractionObjectType.Gravestone, game.GetMapLevel().ObjectAtLocation(last.MapLocation()).Type());
		assertTrue(AppDriver.shownText(main).get(0).endsWith(main.getString(R.string.endgame_help_dungeon_cleared_title)));
	}

	@Test
	public void leavingByTheStairsWins() {
		newGame(R.id.newgame_class_icon_0, FIRST_HALL);
		PlayerProfile profile = main.GetPlayerProfile();
		// Checked first so that the later assertion shows the unlock comes from leaving this
		// dungeon.
		assertFalse(profile.IsDungeonUnlocked(DungeonType.EntryHalls));
		InteractionObject stairs = place(InteractionObjectType.StairsUp);
		assertEquals(InteractionObjectType.LeavePuzzle, stairs.GetObjectType());

		AppDriver.tapSquare(map, stairs.MapLocation());
		AppDriver.answer(AppDriver.latestDialog(R.string.main_activity_leave_the_dungeon_confirmation), DialogInterface.BUTTON_NEGATIVE);
		// No keeps the game running: mode 2 and state 0 match those of a game just started.
		assertEquals(2, AppDriver.mode(map));
		assertEquals(0, game.GetState());

		// Standing on the stairs, a tap on the player's own square asks again.
		AppDriver.tapSquare(map, game.GetPlayer().MapLocation());
		AppDriver.answer(AppDriver.latestDialog(R.string.main_activity_leave_the_dungeon_confirmation), DialogInterface.BUTTON_POSITIVE);
		// Mode 4 and state 1 are the values this test expects after a win; the record below stores
		// survived as 1.
		assertEquals(4, AppDriver.mode(map));
		assertEquals(1, game.GetState());
		assertTrue(AppDriver.played(game, R.raw.stairs51163));
		assertGameRecord("FirstHall", 1);
		assertTrue(profile.IsDungeonUnlocked(DungeonType.EntryHalls));
	}

	@Test
	public void deathEndsTheGame() {
		newGame(R.id.newgame_class_icon_0, TUTORIAL);
		Monster strong = null;
		// Picks a TutorialCreature5, the monster this test relies on to kill a player left at one
		// hitpoint.
		for (Monster m : game.GetMapLevel().GetAllAliveMonsters()) if (m.MonsterType() == MonsterType.TutorialCreature5) strong = m;
		game.GetPlayer().SetHitpoints(1);
		AppDriver.moveNextToPlayer(game, strong);
		AppDriver.tapSquare(map, strong.MapLocation());
		AlertDialog dialog = AppDriver.latestDialog(R.string.main_activity_death_confirmation);
		assertTrue(game.GetPlayer().Alive());
		// The player is still alive until the dialog is answered with Yes.
		AppDriver.answer(dialog, DialogInterface.BUTTON_POSITIVE);

		assertFalse(game.GetPlayer().Alive());
		assertEquals(3, AppDriver.mode(map));
		assertEquals(2, game.GetState());
		assertTrue(AppDriver.played(game, R.raw.playerdeath108244));
		assertGameRecord("Tutorial", 0);
		assertTrue(main.findViewById(R.id.view_endgame_screen).isShown());
		assertEquals(R.drawable.end_game_banner_defeat, banner());
	}

	@Test
	public void endScreenOfTheFreeVersionShowsOnlyFreeAchievements() {
		newGame(R.id.newgame_class_icon_0, FIRST_HALL);
		winAfterKillingTheBoss();

		assertTrue(main.findViewById(R.id.view_endgame_screen).isShown());
		assertEquals(R.drawable.end_game_banner_survived, banner());
		assertEquals(DisplayInfo.GetClassName(PlayerClass.Fighter), text(R.id.endgame_class_text));
		assertEquals(DisplayInfo.GetDungeonName(DungeonType.FirstHall), text(R.id.endgame_dungeon_text));
		assertEquals(main.getString(R.string.endgame_menu_free_version_not_scored), text(R.id.endgame_achievements_text_score));
		List<String> rows = endScreenRows();
		// The free end screen adds one row after the achievements, asking for the paid version.
		assertEquals(main.getString(R.string.endgame_menu_get_the_paid_version_for_full_achievements), rows.get(rows.size() - 1));
		int freeEarned = 0;
		for (AchievementInfo a : main.GetPlayerProfile().GetAchievementRecords()) {
			if (PlayerProfile.IsAchievementInFreeVersion(a.achievementDatabaseTitle)) freeEarned++;
		}
		assertTrue(freeEarned > 0);
		// The profile holds more achievements than the free ones, so this shows the list filters
		// them rather than showing all of them.
		assertTrue(main.GetPlayerProfile().GetAchievementRecords().size() > freeEarned);
		// Free achievements plus the single trailing paid-version row.
		assertEquals(freeEarned + 1, rows.size());

		main.findViewById(R.id.endgame_done_btn).performClick();
		assertEquals(5, AppDriver.mode(map));
		// Done on the end screen goes back to the main menu, with mode 5 as on start and game
		// state 3.
		assertEquals(3, game.GetState());
		assertFalse(main.findViewById(R.id.view_endgame_screen).isShown());
		assertTrue(main.findViewById(R.id.view_mainmenu_screen).isShown());
	}

	@Test
	@Config(application = PaidApplication.class)
	public void endScreenOfThePaidVersionListsAndScoresAllAchievements() {
		newGame(R.id.newgame_class_icon_0, FIRST_HALL);
		winAfterKillingTheBoss();

		ArrayList<AchievementInfo> earned = main.GetPlayerProfile().GetAchievementRecords();
		int points = 0;
		for (AchievementInfo a : earned) points += a.getScore();
		// Expected score text, for example 4 achievements worth 90 points gives "4 (90 points)"
		// with the points word from resources.
		assertEquals(earned.size() + " (" + points + " " + main.getString(R.string.endgame_menu_achievements_points) + ")",
				text(R.id.endgame_achievements_text_score));
		assertEquals(earned.size(), endScreenRows().size());
		// Killing the boss must have earned its master kill achievement, and its display text must
		// be among the rows.
		assertTrue(endScreenRows().contains(
				main.GetPlayerProfile().GetAchievementRecord(PlayerProfile.GetMasterKillName(boss().MonsterType())).getAchievementUnlockedTextDisplay()));
	}

	// ---- helpers ----

	private void startApp() {
		// Fixes the seed of the shared random generator so each test meets the same map, monsters
		// and rolls.
		Game.RNG.setSeed(2);
		controller = AppDriver.start();
		main = controller.get();
		map = main.findViewById(R.id.snake);
		// Kept from main once; helpers and assertions read the game through this field.
		game = main.gameC;
		// Clears the opening text so that the following taps reach the menu and the map.
		AppDriver.dismissText(map);
	}

	private void newGame(int classIcon, int dungeonIcon) {
		startApp();
		AppDriver.newGame(main, classIcon, dungeonIcon);
	}

	/** Kills the boss next to the player, then leaves by the stairs it leaves behind. */
	private void winAfterKillingTheBoss() {
		Monster boss = boss();
		// The boss square then holds StairsUp, as killingTheBossLeavesStairsAndTheLastKillClears
		// checks, so the next tap steps onto the stairs.
		AppDriver.killNextToPlayer(main, boss);
		AppDriver.dismissText(map);
		AppDriver.tapSquare(map, boss.MapLocation());
		AppDriver.answer(AppDriver.latestDialog(R.string.main_activity_leave_the_dungeon_confirmation), DialogInterface.BUTTON_POSITIVE);
		// Mode 4 confirms the game ended as a win before the end screen is examined.
		assertEquals(4, AppDriver.mode(map));
	}

	private Monster boss() {
		// Reads the monsters field directly, so a dead boss is still found; the AssertionError
		// makes a missing boss fail the test.
		for (Monster m : game.GetMapLevel().monsters) if (m.DungeonBoss()) return m;
		throw new AssertionError("no boss");
	}

	private int count(InteractionObjectType type) {
		int n = 0;
		// Only live objects of the exact generated Type count, so eaten pickups and markers of
		// other kinds are left out.
		for (InteractionObject o : game.GetMapLevel().Objects()) if (o.Alive() && o.Type() == type) n++;
		return n;
	}

	private InteractionObject place(InteractionObjectType type) {
		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(type);
		// A free square next to the player, so one tap on it moves the player onto the object.
		object.SetMapLocation(AppDriver.freeSquareNextToPlayer(game));
		game.GetMapLevel().AddObject(object);
		return object;
	}

	private List<String> endScreenRows() {
		List<String> rows = new ArrayList<>();
		ListView list = main.findViewById(R.id.endgame_list);
		// Each adapter item is an UnlockAchievementInfo, and only its title is compared.
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((MapView.UnlockAchievementInfo) list.getAdapter().getItem(i)).title);
		return rows;
	}

	private int banner() {
		// The Robolectric shadow reports the resource id the drawable was built from, which tells
		// the victory banner from the defeat one.
		return shadowOf(((ImageView) main.findViewById(R.id.endgame_banner)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void assertGameRecord(String dungeon, int survived) {
		HighScoreDatabase db = AppDriver.database(main);
		// Exactly one record is expected, so each test must end only one game; try-with-resources
		// closes the cursor.
		try (Cursor c = db.fetchAllGameRecords()) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			// Every test that reaches this check plays with class icon 0, so the class is always
			// Fighter.
			assertEquals("Fighter", c.getString(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_PLAYER_CLASS)));
			assertEquals(dungeon, c.getString(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_DUNGEON_NAME)));
			assertEquals(survived, c.getInt(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_SURVIVED)));
		}
	}
}
