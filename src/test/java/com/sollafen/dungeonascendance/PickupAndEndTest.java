package com.sollafen.dungeonascendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12 (pickups and map objects), 15 (boss kill, dungeon cleared), 16 (leaving = win),
 * 17 (death) and 18 (end-of-game screen), played through the real screens from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupAndEndTest {

	private static final int TUTORIAL = R.id.newgame_dungeon_icon_0;
	private static final int FIRST_HALL = R.id.newgame_dungeon_icon_1;

	private ActivityController<DungeonClearerActivity> controller;
	private DungeonClearerActivity main;
	private MapView map;
	private GameController game;

	@After
	public void tearDown() {
		PaidApplication.versionType = 1;
		if (controller != null) controller.pause().stop().destroy();
	}

	// ---- Job 12 ----

	@Test
	public void steppingOnPickupsTakesThem() {
		newGame(R.id.newgame_class_icon_0, TUTORIAL);
		Player player = game.GetPlayer();

		InteractionObject potion = place(InteractionObjectType.HealthPotion);
		assertEquals(InteractionObjectType.HealthPotion, potion.Type());
		assertEquals(InteractionObjectType.HealingPotion, potion.GetObjectType());
		int potions = player.GetNumberAbilitiesOfType(PlayerAbilityType.HealingPotion);
		tapSquare(potion.MapLocation());
		assertEquals(potions + 1, player.GetNumberAbilitiesOfType(PlayerAbilityType.HealingPotion));
		assertFalse(potion.Alive());
		assertEquals(potion.MapLocation(), player.MapLocation());
		assertTrue(played(R.raw.pickup74352));

		InteractionObject scroll = place(InteractionObjectType.FirstStrikeAbility);
		assertEquals(InteractionObjectType.FirstStrike, scroll.GetObjectType());
		assertFalse(player.HasAbility(PlayerAbilityType.FirstStrike));
		tapSquare(scroll.MapLocation());
		assertTrue(player.HasAbility(PlayerAbilityType.FirstStrike));

		player.SetHitpoints(2);
		InteractionObject food = place(InteractionObjectType.Food);
		assertEquals(InteractionObjectType.Food, food.GetObjectType());
		tapSquare(food.MapLocation());
		assertTrue(player.Hitpoints() > 2);
		assertFalse(food.Alive());

		int hitpoints = player.Hitpoints();
		InteractionObject rotten = place(InteractionObjectType.RottenFood);
		assertEquals(InteractionObjectType.RottenFood, rotten.GetObjectType());
		tapSquare(rotten.MapLocation());
		assertTrue(player.Hitpoints() < hitpoints);
		assertFalse(rotten.Alive());
		assertTrue(played(R.raw.infested116426));

		InteractionObject seeMonsters = place(InteractionObjectType.SeeMonsters);
		assertEquals(InteractionObjectType.DetectMonsters, seeMonsters.GetObjectType());
		tapSquare(seeMonsters.MapLocation());
		assertTrue(count(InteractionObjectType.MonsterMarker) > 0);

		InteractionObject seeObjects = place(InteractionObjectType.SeeObjects);
		assertEquals(InteractionObjectType.DetectItems, seeObjects.GetObjectType());
		tapSquare(seeObjects.MapLocation());
		assertTrue(count(InteractionObjectType.ObjectMarker) > 0);

		// A Fighter does not recruit the ninja: a potion is left next to it instead.
		InteractionObject ninja = place(InteractionObjectType.NinjaObject);
		assertEquals(InteractionObjectType.FindNinja, ninja.GetObjectType());
		int potionsOnMap = count(InteractionObjectType.HealthPotion) + count(InteractionObjectType.StatusPotion)
				+ count(InteractionObjectType.EnergyPotion);
		tapSquare(ninja.MapLocation());
		assertFalse(ninja.Alive());
		assertFalse(game.GetEventScoreRecord().isNinjaWillJoin());
		assertEquals(potionsOnMap + 1, count(InteractionObjectType.HealthPotion) + count(InteractionObjectType.StatusPotion)
				+ count(InteractionObjectType.EnergyPotion));
		assertTrue(shownText().contains(main.getString(R.string.object_inter_ninja_object_bad_2)));
	}

	@Test
	@Config(application = PaidApplication.class)
	public void ninjaJoinsARogue() {
		startApp();
		main.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Rogue);
		chooseNewGame(R.id.newgame_class_icon_5, FIRST_HALL);
		assertEquals(PlayerClass.Rogue, game.GetPlayer().PlayerClass());

		InteractionObject ninja = place(InteractionObjectType.NinjaObject);
		int objects = level().Objects().size();
		tapSquare(ninja.MapLocation());
		assertTrue(game.GetEventScoreRecord().isNinjaWillJoin());
		assertFalse(ninja.Alive());
		assertEquals(objects, level().Objects().size());
		assertTrue(shownText().contains(main.getString(R.string.object_inter_ninja_object_good_2)));
	}

	@Test
	public void fatalFoodAsksBeforeEating() {
		newGame(R.id.newgame_class_icon_0, TUTORIAL);
		Player player = game.GetPlayer();
		player.SetHitpoints(1);
		InteractionObject rotten = place(InteractionObjectType.RottenFood);

		tapSquare(rotten.MapLocation());
		AlertDialog dialog = latestDialog(R.string.main_activity_death_confirmation);
		assertTrue(rotten.Alive());
		answer(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(rotten.Alive());
		assertEquals(1, player.Hitpoints());

		tapSquare(rotten.MapLocation());
		answer(latestDialog(R.string.main_activity_death_confirmation), DialogInterface.BUTTON_POSITIVE);
		assertFalse(rotten.Alive());
		assertFalse(player.Alive());
		assertEquals(3, AppDriver.mode(map));
	}

	// ---- Jobs 15-17 ----

	@Test
	public void killingTheBossLeavesStairsAndTheLastKillClears() {
		newGame(R.id.newgame_class_icon_0, FIRST_HALL);
		Monster boss = boss();
		killNextToPlayer(boss);
		assertFalse(boss.Alive());
		assertEquals(InteractionObjectType.StairsUp, level().ObjectAtLocation(boss.MapLocation()).Type());
		assertTrue(shownText().get(0).endsWith(main.getString(R.string.endgame_help_boss_killed_title)));
		assertFalse(game.GetEventScoreRecord().isCleared());
		assertFalse(played(R.raw.empty46076));
		dismissText();

		List<Monster> rest = level().GetAllAliveMonsters();
		Monster last = rest.get(0);
		for (Monster m : rest) if (m != last) m.Kill();
		killNextToPlayer(last);
		assertTrue(game.GetEventScoreRecord().isCleared());
		assertTrue(played(R.raw.empty46076));
		assertEquals(InteractionObjectType.Gravestone, level().ObjectAtLocation(last.MapLocation()).Type());
		assertTrue(shownText().get(0).endsWith(main.getString(R.string.endgame_help_dungeon_cleared_title)));
	}

	@Test
	public void leavingByTheStairsWins() {
		newGame(R.id.newgame_class_icon_0, FIRST_HALL);
		PlayerProfile profile = main.GetPlayerProfile();
		assertFalse(profile.IsDungeonUnlocked(DungeonType.EntryHalls));
		InteractionObject stairs = place(InteractionObjectType.StairsUp);
		assertEquals(InteractionObjectType.LeavePuzzle, stairs.GetObjectType());

		tapSquare(stairs.MapLocation());
		answer(latestDialog(R.string.main_activity_leave_the_dungeon_confirmation), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, AppDriver.mode(map));
		assertEquals(0, game.GetState());

		// Standing on the stairs, a tap on the player's own square asks again.
		tapSquare(game.GetPlayer().MapLocation());
		answer(latestDialog(R.string.main_activity_leave_the_dungeon_confirmation), DialogInterface.BUTTON_POSITIVE);
		assertEquals(4, AppDriver.mode(map));
		assertEquals(1, game.GetState());
		assertTrue(played(R.raw.stairs51163));
		assertGameRecord("FirstHall", 1);
		assertTrue(profile.IsDungeonUnlocked(DungeonType.EntryHalls));
	}

	@Test
	public void deathEndsTheGame() {
		newGame(R.id.newgame_class_icon_0, TUTORIAL);
		Monster strong = null;
		for (Monster m : level().GetAllAliveMonsters()) if (m.MonsterType() == MonsterType.TutorialCreature5) strong = m;
		game.GetPlayer().SetHitpoints(1);
		moveNextToPlayer(strong);
		tapSquare(strong.MapLocation());
		AlertDialog dialog = latestDialog(R.string.main_activity_death_confirmation);
		assertTrue(game.GetPlayer().Alive());
		answer(dialog, DialogInterface.BUTTON_POSITIVE);

		assertFalse(game.GetPlayer().Alive());
		assertEquals(3, AppDriver.mode(map));
		assertEquals(2, game.GetState());
		assertTrue(played(R.raw.playerdeath108244));
		assertGameRecord("Tutorial", 0);
		assertTrue(main.findViewById(R.id.view_endgame_screen).isShown());
		assertEquals(R.drawable.end_game_banner_defeat, banner());
	}

	// ---- Job 18 ----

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
		assertEquals(main.getString(R.string.endgame_menu_get_the_paid_version_for_full_achievements), rows.get(rows.size() - 1));
		int freeEarned = 0;
		for (AchievementInfo a : main.GetPlayerProfile().GetAchievementRecords()) {
			if (PlayerProfile.IsAchievementInFreeVersion(a.achievementDatabaseTitle)) freeEarned++;
		}
		assertTrue(freeEarned > 0);
		assertTrue(main.GetPlayerProfile().GetAchievementRecords().size() > freeEarned);
		assertEquals(freeEarned + 1, rows.size());

		main.findViewById(R.id.endgame_done_btn).performClick();
		assertEquals(5, AppDriver.mode(map));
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
		assertEquals(earned.size() + " (" + points + " " + main.getString(R.string.endgame_menu_achievements_points) + ")",
				text(R.id.endgame_achievements_text_score));
		assertEquals(earned.size(), endScreenRows().size());
		assertTrue(endScreenRows().contains(
				main.GetPlayerProfile().GetAchievementRecord(PlayerProfile.GetMasterKillName(boss().MonsterType())).getAchievementUnlockedTextDisplay()));
	}

	// ---- helpers ----

	private void startApp() {
		Game.RNG.setSeed(4);
		controller = AppDriver.start();
		main = controller.get();
		map = main.findViewById(R.id.snake);
		game = main.gameC;
		dismissText();
	}

	private void newGame(int classIcon, int dungeonIcon) {
		startApp();
		chooseNewGame(classIcon, dungeonIcon);
	}

	private void chooseNewGame(int classIcon, int dungeonIcon) {
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		GraphicalNewGameActivity classes = AppDriver.openStarted(main, GraphicalNewGameActivity.class,
				DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
		classes.findViewById(classIcon).performClick();
		classes.findViewById(R.id.newgame_graph_done_btn).performClick();
		AppDriver.returnResult(main, classes, DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
		GraphicalNewGameActivityDungeon dungeons = AppDriver.openStarted(main, GraphicalNewGameActivityDungeon.class,
				DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON);
		dungeons.findViewById(dungeonIcon).performClick();
		dungeons.findViewById(R.id.newgame_dungeon_done_btn).performClick();
		AppDriver.returnResult(main, dungeons, DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON);
		assertEquals(2, AppDriver.mode(map));
		dismissText();
	}

	/** Kills the boss next to the player, then leaves by the stairs it leaves behind. */
	private void winAfterKillingTheBoss() {
		Monster boss = boss();
		killNextToPlayer(boss);
		dismissText();
		tapSquare(boss.MapLocation());
		answer(latestDialog(R.string.main_activity_leave_the_dungeon_confirmation), DialogInterface.BUTTON_POSITIVE);
		assertEquals(4, AppDriver.mode(map));
	}

	private MapLevel level() {
		return (MapLevel) AppDriver.get(game, "maplevel");
	}

	private Monster boss() {
		for (Monster m : level().monsters) if (m.DungeonBoss()) return m;
		throw new AssertionError("no boss");
	}

	private int count(InteractionObjectType type) {
		int n = 0;
		for (InteractionObject o : level().Objects()) if (o.Alive() && o.Type() == type) n++;
		return n;
	}

	/** A seen, walkable square next to the player with nothing on it. */
	private Coordinate freeSquareNextToPlayer() {
		MapLevel level = level();
		Coordinate p = game.GetPlayer().MapLocation();
		for (Coordinate c : level.GetAdjacentSquares(p)) {
			if (!c.equals(p) && level.IsWalkable(c) && level.SquareSeen(c)
					&& level.MonsterAtLocation(c) == null && level.ObjectAtLocation(c) == null) return c;
		}
		throw new AssertionError("no free square next to the player");
	}

	private InteractionObject place(InteractionObjectType type) {
		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(type);
		object.SetMapLocation(freeSquareNextToPlayer());
		level().AddObject(object);
		return object;
	}

	/** Moves the monster next to the player and refreshes the noted squares, as a monster's own move does. */
	private void moveNextToPlayer(Monster monster) {
		monster.SetMapLocation(freeSquareNextToPlayer());
		game.RefreshNotedSquaresList();
	}

	/**
	 * Brings the monster next to a level 10 player at 1 hitpoint and strikes it; a first tap on a
	 * monster that is not the noted one only notes it.
	 */
	private void killNextToPlayer(Monster monster) {
		game.GetPlayer().DebugSetLevel(10);
		moveNextToPlayer(monster);
		monster.SetHitpoints(1);
		tapSquare(monster.MapLocation());
		if (monster.Alive()) {
			dismissText();
			tapSquare(monster.MapLocation());
		}
		assertFalse(monster.Alive());
		assertTrue(game.GetPlayer().Alive());
	}

	private void tapSquare(Coordinate square) {
		Coordinate xy = map.getXYFromGrid(square.x, square.y);
		AppDriver.tap(map, xy.x, xy.y);
		map.updateScreen();
	}

	private void dismissText() {
		for (int i = 0; i < 20 && (Boolean) AppDriver.get(map, "textScreenDisplayed"); i++) AppDriver.tap(map, 5, 5);
	}

	/** The rows of the text screen on show, or none. */
	private List<String> shownText() {
		List<String> rows = new ArrayList<>();
		ListView list = main.findViewById(R.id.view_list);
		if (list.getVisibility() != View.VISIBLE) return rows;
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((MonsterInfoData) list.getAdapter().getItem(i)).textString);
		return rows;
	}

	private List<String> endScreenRows() {
		List<String> rows = new ArrayList<>();
		ListView list = main.findViewById(R.id.endgame_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((MapView.UnlockAchievementInfo) list.getAdapter().getItem(i)).title);
		return rows;
	}

	private int banner() {
		return shadowOf(((ImageView) main.findViewById(R.id.endgame_banner)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private boolean played(int rawSound) {
		SoundPool pool = (SoundPool) AppDriver.get(game.soundManager, "mSoundPool");
		return shadowOf(pool).wasResourcePlayed(rawSound);
	}

	private AlertDialog latestDialog(int message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		if (dialog.isShowing()) dialog.dismiss();
	}

	private void assertGameRecord(String dungeon, int survived) {
		HighScoreDatabase db = (HighScoreDatabase) AppDriver.get(main, "playerDatabase");
		try (Cursor c = db.fetchAllGameRecords()) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("Fighter", c.getString(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_PLAYER_CLASS)));
			assertEquals(dungeon, c.getString(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_DUNGEON_NAME)));
			assertEquals(survived, c.getInt(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_SURVIVED)));
		}
	}
}
