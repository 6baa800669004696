/*
 * Drives the real main activity under Robolectric and checks which text screen the map view shows
 * after panel taps, long presses on squares, stepping beside a monster type not yet seen, picking
 * up new object kinds and killing a dungeon boss. Each test first calls newGame, which seeds
 * Game.RNG, starts the activity and fills the controller, main, map and game fields that every
 * helper reads. shownScreen reads the map view's pending text entry through AppDriver, and a tap
 * at the corner point (5, 5) advances or dismisses whatever screen is on show. tearDown resets the
 * static version flag and closes the activity.
 */
package com.sollafen.dungeonascendance;

import android.widget.ListView;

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

/**
 * In-game info screens, context help and the achievement popup, played through the real screens
 * from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {

	// TextListViewEntry ids of the screens checked here
	private static final int PLAYER_STATS = TextListViewEntry.PLAYER_STATS_SCREEN;
	private static final int MONSTER_INFO = TextListViewEntry.MONSTER_INFO_SCREEN;
	private static final int CLASS_INFO = TextListViewEntry.CLASS_INFO_SCREEN;
	private static final int OBJECT_DETAILS = 8; // ShowDetailedInfoScreenForInteractionObject files it under 8
	private static final int NEW_MONSTER_HELP = TextListViewEntry.MONSTER_INFO_HELP_SCREEN;
	private static final int ACHIEVEMENT = TextListViewEntry.ACHIEVEMENT_GOT_SCREEN;

	/**
	 * Set by newGame before any helper runs and closed in tearDown; game and map belong to this
	 * same activity.
	 */
	private ActivityController<DungeonClearerActivity> controller;
	private DungeonClearerActivity main;
	private MapView map;
	private GameController game;

	@After
	public void tearDown() {
		// versionType is static and outlives a test, so resetting it keeps whatever a test left
		// there from reaching later tests.
		PaidApplication.versionType = 1;
		AppDriver.close(controller);
	}

	@Test
	public void panelTapsAndLongPressesShowInfoScreens() {
		newGame(R.id.newgame_dungeon_icon_0);
		AppDriver.tapSquare(map, AppDriver.freeSquareNextToPlayer(game));

		// Player panel: the status list; its first row opens the two class screens, a tap advances.
		game.PlayerGainsAbilityNoDuplicates(PlayerAbilityType.Smash);
		// Smash was gained just before, so its short description is one of the status rows that
		// the assertion below looks for.
		tap(panelCentre("pcPanel"));
		assertEquals(PLAYER_STATS, shownScreen());
		assertTrue(AppDriver.shownText(main).contains(main.getString(R.string.player_ability_desc_short_smash)));
		ListView list = main.findViewById(R.id.view_list);
		// Clicking row 0 opens the first of two class screens: the first tap at (5, 5) still
		// leaves CLASS_INFO on show, and the second closes it, so shownScreen gives -1.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals(CLASS_INFO, shownScreen());
		tap(new Coordinate(5, 5));
		assertEquals(CLASS_INFO, shownScreen());
		tap(new Coordinate(5, 5));
		assertEquals(-1, shownScreen());

		// Monster panel: information on the noted monster next to the player.
		Monster monster = game.GetMapLevel().GetAllAliveMonsters().get(0);
		// The first alive monster is moved beside the player so that the environment panel notes
		// it.
		AppDriver.moveNextToPlayer(game, monster);
		// Ten pixels right and down from the environment panel's top-left corner falls inside that
		// panel.
		Coordinate env = new Coordinate((Integer) AppDriver.get(map, "environPanelTLx") + 10, (Integer) AppDriver.get(map, "environPanelTLy") + 10);
		tap(env);
		assertEquals(MONSTER_INFO, shownScreen());
		assertTrue(AppDriver.shownText(main).contains(DisplayInfo.GetMonsterName(monster.MonsterType())));
		tap(new Coordinate(5, 5));

		// Long presses on map squares: player, object, monster.
		longPressSquare(game.GetPlayer().MapLocation());
		assertEquals(PLAYER_STATS, shownScreen());
		tap(new Coordinate(5, 5));
		InteractionObject potion = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.HealthPotion);
		potion.SetMapLocation(AppDriver.freeSquareNextToPlayer(game));
		game.GetMapLevel().AddObject(potion);
		// The potion is placed on a free neighbouring square, so the long press hits the object
		// rather than the player.
		longPressSquare(potion.MapLocation());
		assertEquals(OBJECT_DETAILS, shownScreen());
		// The long press only opens the details screen: the potion is not picked up and stays
		// alive.
		assertTrue(potion.Alive());
		tap(new Coordinate(5, 5));
		longPressSquare(monster.MapLocation());
		assertEquals(MONSTER_INFO, shownScreen());
		// Opening the monster's information does not act on it, so it is still alive.
		assertTrue(monster.Alive());
	}

	@Test
	public void newMonsterTypeHelpIsShownOnFirstSightOnly() {
		newGame(R.id.newgame_dungeon_icon_1);
		PlayerProfile profile = main.GetPlayerProfile();
		Coordinate start = game.GetPlayer().MapLocation();
		Coordinate[] squares = stepAndMonsterSquares();
		Monster monster = null;
		// Keeps the last non-boss monster whose type the profile has not yet seen; if there is
		// none, monster stays null.
		for (Monster m : game.GetMapLevel().GetAllAliveMonsters()) if (!m.DungeonBoss() && !profile.IsMonsterSeen(m.MonsterType())) monster = m;
		// Nothing on squares[0]'s 3x3 block comes before squares[1] in scan order, so this monster
		// is the one noted when the player arrives.
		monster.SetMapLocation(squares[1]);

		AppDriver.tapSquare(map, squares[0]);
		assertEquals(squares[0], game.GetPlayer().MapLocation());
		assertEquals(NEW_MONSTER_HELP, shownScreen());
		assertEquals(main.getString(R.string.context_help_new_monster_title), AppDriver.shownText(main).get(0));
		// The first sighting both shows NEW_MONSTER_HELP and marks the type as seen in the
		// profile.
		assertTrue(profile.IsMonsterSeen(monster.MonsterType()));
		tap(new Coordinate(5, 5));

		// The player steps back and returns to squares[0]. The same monster is targeted again, but
		// its type is now seen, so no help screen comes up.
		AppDriver.tapSquare(map, start);
		assertEquals(-1, shownScreen());
		AppDriver.tapSquare(map, squares[0]);
		assertEquals(squares[0], game.GetPlayer().MapLocation());
		assertEquals(monster, game.GetCurrentTargettedMonster());
		assertEquals(-1, shownScreen());
	}

	@Test
	public void achievementPopupIsHiddenInTheFreeVersion() {
		newGame(R.id.newgame_dungeon_icon_1);
		String masterKill = killTheBoss();
		assertTrue(earnedThisGame(masterKill));
		assertFalse(PlayerProfile.IsAchievementInFreeVersion(masterKill));
		// The boss's master-kill achievement is earned but is not one of the free version's
		// achievements, so no ACHIEVEMENT screen appears and the sound is not played.
		assertFalse(screensUntilDismissed().contains(ACHIEVEMENT));
		assertFalse(AppDriver.played(game, R.raw.tones72129));
	}

	@Test
	@Config(application = PaidApplication.class)
	public void achievementPopupAndChimeInThePaidVersion() {
		newGame(R.id.newgame_dungeon_icon_1);
		String masterKill = killTheBoss();
		assertTrue(earnedThisGame(masterKill));
		// The sound has not played at the kill itself; it plays only once tapping through reaches
		// the achievement screen.
		assertFalse(AppDriver.played(game, R.raw.tones72129));
		assertTrue(screensUntilDismissed().contains(ACHIEVEMENT));
		assertTrue(AppDriver.played(game, R.raw.tones72129));
	}

	/** A new object type's first pickup is announced by its kind (inventory item, ability). */
	@Test
	public void newObjectHelpIsTitledByTheObjectsKind() {
		newGame(R.id.newgame_dungeon_icon_1);
		assertEquals(main.getString(R.string.context_help_new_inventory_item_title), newObjectHelpTitle(InteractionObjectType.HealthPotion));
		assertEquals(main.getString(R.string.context_help_new_ability_gained_title), newObjectHelpTitle(InteractionObjectType.FirstStrikeAbility));
	}

	// ---- helpers ----

	private void newGame(int dungeonIcon) {
		// Seeding before the activity starts makes the layout and monster placement repeat on
		// every run.
		Game.RNG.setSeed(2);
		controller = AppDriver.start();
		main = controller.get();
		map = main.findViewById(R.id.snake);
		game = main.gameC;
		AppDriver.newGame(main, R.id.newgame_class_icon_0, dungeonIcon);
	}

	/** Kills the boss next to a level 10 player; returns its master-kill achievement. */
	private String killTheBoss() {
		Monster boss = null;
		// If several monsters are bosses, the last one in the list is taken; if none is, boss
		// stays null.
		for (Monster m : game.GetMapLevel().monsters) if (m.DungeonBoss()) boss = m;
		AppDriver.killNextToPlayer(main, boss);
		return PlayerProfile.GetMasterKillName(boss.MonsterType());
	}

	private boolean earnedThisGame(String achievement) {
		// Searches all of the profile's achievement records for a matching
		// achievementDatabaseTitle.
		for (AchievementInfo a : main.GetPlayerProfile().GetAchievementRecords()) {
			if (a.achievementDatabaseTitle.equals(achievement)) return true;
		}
		return false;
	}

	private boolean free(Coordinate c) {
		MapLevel level = game.GetMapLevel();
		// A square is free only when it is walkable, already seen, holds no monster and no object,
		// and is not the player's own square.
		return level.IsWalkable(c) && level.SquareSeen(c) && level.MonsterAtLocation(c) == null
				&& level.ObjectAtLocation(c) == null && !c.equals(game.GetPlayer().MapLocation());
	}

	/**
	 * A free square to step to, and an empty square next to it that comes before any monster in
	 * the order the noted squares are listed (x, then y), so a monster put there is the one noted.
	 */
	private Coordinate[] stepAndMonsterSquares() {
		MapLevel level = game.GetMapLevel();
		Coordinate p = game.GetPlayer().MapLocation();
		steps:
		for (Coordinate step : level.GetAdjacentSquares(p)) {
			if (!free(step)) continue;
			for (int x = step.x - 1; x <= step.x + 1; x++) {
				for (int y = step.y - 1; y <= step.y + 1; y++) {
					Coordinate m = new Coordinate(x, y);
					if (level.MonsterAtLocation(m) != null) continue steps;
					if (!m.equals(p) && !m.equals(step) && level.IsWalkable(m) && level.ObjectAtLocation(m) == null) {
						return new Coordinate[] {step, m};
					}
				}
			}
		}
		// Reached only when no neighbour is free, or when every free one meets a monster before
		// any usable square.
		throw new AssertionError("no squares to step to and to put a monster on");
	}

	/** Steps onto a new object of the type next to the player; the first line of the help shown. */
	private String newObjectHelpTitle(InteractionObjectType type) {
		// Any text already on show is dismissed first, so the help read below belongs to this
		// pickup.
		AppDriver.dismissText(map);
		InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(type);
		object.SetMapLocation(AppDriver.freeSquareNextToPlayer(game));
		game.GetMapLevel().AddObject(object);
		AppDriver.tapSquare(map, object.MapLocation());
		return AppDriver.shownText(main).get(0);
	}

	private void longPressSquare(Coordinate square) {
		// Converts the grid square to screen pixels with the map view, because the long press
		// works in pixels.
		Coordinate xy = map.getXYFromGrid(square.x, square.y);
		AppDriver.longPress(map, xy.x, xy.y);
	}

	private Coordinate panelCentre(String panel) {
		// Reads the panel's corner fields by name, such as pcPanelTLx and pcPanelBRy. For corners
		// (10, 20) and (110, 60), the centre is (60, 40).
		int left = (Integer) AppDriver.get(map, panel + "TLx"), top = (Integer) AppDriver.get(map, panel + "TLy");
		int right = (Integer) AppDriver.get(map, panel + "BRx"), bottom = (Integer) AppDriver.get(map, panel + "BRy");
		return new Coordinate((left + right) / 2, (top + bottom) / 2);
	}

	private void tap(Coordinate xy) {
		AppDriver.tap(map, xy.x, xy.y);
	}

	/** The id of the text screen on show, or -1. */
	private int shownScreen() {
		if (!AppDriver.textShown(map)) return -1;
		// While text is shown, the pending entry held in nextTextEntry is taken to be the screen
		// on show.
		return ((TextListViewEntry) AppDriver.get(map, "nextTextEntry")).ID();
	}

	/** Taps through the text screens, returning the id of each one shown. */
	private List<Integer> screensUntilDismissed() {
		List<Integer> shown = new ArrayList<>();
		// Each round records the id before tapping it away. The cap of 20 screens ends the loop
		// even if a screen never closes.
		for (int i = 0; i < 20 && shownScreen() != -1; i++) {
			shown.add(shownScreen());
			tap(new Coordinate(5, 5));
		}
		return shown;
	}
}
