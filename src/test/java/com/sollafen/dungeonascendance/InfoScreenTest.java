package com.sollafen.dungeonascendance;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20 (in-game info screens) and 21 (context help, achievement popup), played through the
 * real screens from the launcher.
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

	private ActivityController<DungeonClearerActivity> controller;
	private DungeonClearerActivity main;
	private MapView map;
	private GameController game;

	@After
	public void tearDown() {
		PaidApplication.versionType = 1;
		if (controller != null) controller.pause().stop().destroy();
	}

	@Test
	public void panelTapsAndLongPressesShowInfoScreens() {
		newGame(R.id.newgame_dungeon_icon_0);
		tap(squareCentre(freeSquareNextToPlayer()));

		// Player panel: the status list; its first row opens the two class screens, a tap advances.
		tap(panelCentre("pcPanel"));
		assertEquals(PLAYER_STATS, shownScreen());
		ListView list = main.findViewById(R.id.view_list);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals(CLASS_INFO, shownScreen());
		tap(new Coordinate(5, 5));
		assertEquals(CLASS_INFO, shownScreen());
		tap(new Coordinate(5, 5));
		assertEquals(-1, shownScreen());

		// Monster panel: information on the noted monster next to the player.
		Monster monster = level().GetAllAliveMonsters().get(0);
		monster.SetMapLocation(freeSquareNextToPlayer());
		game.RefreshNotedSquaresList();
		Coordinate env = new Coordinate((Integer) AppDriver.get(map, "environPanelTLx") + 10, (Integer) AppDriver.get(map, "environPanelTLy") + 10);
		tap(env);
		assertEquals(MONSTER_INFO, shownScreen());
		assertTrue(shownText().contains(DisplayInfo.GetMonsterName(monster.MonsterType())));
		tap(new Coordinate(5, 5));

		// Long presses on map squares: player, object, monster.
		longPress(squareCentre(game.GetPlayer().MapLocation()));
		assertEquals(PLAYER_STATS, shownScreen());
		tap(new Coordinate(5, 5));
		InteractionObject potion = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.HealthPotion);
		potion.SetMapLocation(freeSquareNextToPlayer());
		level().AddObject(potion);
		longPress(squareCentre(potion.MapLocation()));
		assertEquals(OBJECT_DETAILS, shownScreen());
		assertTrue(potion.Alive());
		tap(new Coordinate(5, 5));
		longPress(squareCentre(monster.MapLocation()));
		assertEquals(MONSTER_INFO, shownScreen());
		assertTrue(monster.Alive());
	}

	@Test
	public void newMonsterTypeHelpIsShownOnFirstSightOnly() {
		newGame(R.id.newgame_dungeon_icon_1);
		PlayerProfile profile = main.GetPlayerProfile();
		Coordinate start = game.GetPlayer().MapLocation();
		Coordinate[] squares = stepAndMonsterSquares();
		Monster monster = null;
		for (Monster m : level().GetAllAliveMonsters()) if (!m.DungeonBoss() && !profile.IsMonsterSeen(m.MonsterType())) monster = m;
		monster.SetMapLocation(squares[1]);

		tap(squareCentre(squares[0]));
		assertEquals(squares[0], game.GetPlayer().MapLocation());
		assertEquals(NEW_MONSTER_HELP, shownScreen());
		assertEquals(main.getString(R.string.context_help_new_monster_title), shownText().get(0));
		assertTrue(profile.IsMonsterSeen(monster.MonsterType()));
		tap(new Coordinate(5, 5));

		tap(squareCentre(start));
		assertEquals(-1, shownScreen());
		tap(squareCentre(squares[0]));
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
		assertFalse(screensUntilDismissed().contains(ACHIEVEMENT));
		assertFalse(played(R.raw.tones72129));
	}

	@Test
	@Config(application = PaidApplication.class)
	public void achievementPopupAndChimeInThePaidVersion() {
		newGame(R.id.newgame_dungeon_icon_1);
		String masterKill = killTheBoss();
		assertTrue(earnedThisGame(masterKill));
		assertFalse(played(R.raw.tones72129));
		assertTrue(screensUntilDismissed().contains(ACHIEVEMENT));
		assertTrue(played(R.raw.tones72129));
	}

	// ---- helpers ----

	private void newGame(int dungeonIcon) {
		Game.RNG.setSeed(4);
		controller = AppDriver.start();
		main = controller.get();
		map = main.findViewById(R.id.snake);
		game = main.gameC;
		screensUntilDismissed();
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		GraphicalNewGameActivity classes = AppDriver.openStarted(main, GraphicalNewGameActivity.class,
				DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
		classes.findViewById(R.id.newgame_class_icon_0).performClick();
		classes.findViewById(R.id.newgame_graph_done_btn).performClick();
		AppDriver.returnResult(main, classes, DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
		GraphicalNewGameActivityDungeon dungeons = AppDriver.openStarted(main, GraphicalNewGameActivityDungeon.class,
				DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON);
		dungeons.findViewById(dungeonIcon).performClick();
		dungeons.findViewById(R.id.newgame_dungeon_done_btn).performClick();
		AppDriver.returnResult(main, dungeons, DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON);
		assertEquals(2, AppDriver.mode(map));
		screensUntilDismissed();
	}

	/** Brings the boss next to a level 10 player at 1 hitpoint and strikes it; returns its master-kill achievement. */
	private String killTheBoss() {
		Monster boss = null;
		for (Monster m : level().monsters) if (m.DungeonBoss()) boss = m;
		game.GetPlayer().DebugSetLevel(10);
		boss.SetMapLocation(freeSquareNextToPlayer());
		boss.SetHitpoints(1);
		game.RefreshNotedSquaresList();
		tap(squareCentre(boss.MapLocation()));
		if (boss.Alive()) {
			screensUntilDismissed();
			tap(squareCentre(boss.MapLocation()));
		}
		assertFalse(boss.Alive());
		return PlayerProfile.GetMasterKillName(boss.MonsterType());
	}

	private boolean earnedThisGame(String achievement) {
		for (AchievementInfo a : main.GetPlayerProfile().GetAchievementRecords()) {
			if (a.achievementDatabaseTitle.equals(achievement)) return true;
		}
		return false;
	}

	private MapLevel level() {
		return (MapLevel) AppDriver.get(game, "maplevel");
	}

	private boolean free(Coordinate c) {
		MapLevel level = level();
		return level.IsWalkable(c) && level.SquareSeen(c) && level.MonsterAtLocation(c) == null
				&& level.ObjectAtLocation(c) == null && !c.equals(game.GetPlayer().MapLocation());
	}

	private Coordinate freeSquareNextToPlayer() {
		for (Coordinate c : level().GetAdjacentSquares(game.GetPlayer().MapLocation())) if (free(c)) return c;
		throw new AssertionError("no free square next to the player");
	}

	/**
	 * A free square to step to, and an empty square next to it that comes before any monster in
	 * the order the noted squares are listed (x, then y), so a monster put there is the one noted.
	 */
	private Coordinate[] stepAndMonsterSquares() {
		Coordinate p = game.GetPlayer().MapLocation();
		steps:
		for (Coordinate step : level().GetAdjacentSquares(p)) {
			if (!free(step)) continue;
			for (int x = step.x - 1; x <= step.x + 1; x++) {
				for (int y = step.y - 1; y <= step.y + 1; y++) {
					Coordinate m = new Coordinate(x, y);
					if (level().MonsterAtLocation(m) != null) continue steps;
					if (!m.equals(p) && !m.equals(step) && level().IsWalkable(m) && level().ObjectAtLocation(m) == null) {
						return new Coordinate[] {step, m};
					}
				}
			}
		}
		throw new AssertionError("no squares to step to and to put a monster on");
	}

	private Coordinate squareCentre(Coordinate square) {
		return map.getXYFromGrid(square.x, square.y);
	}

	private Coordinate panelCentre(String panel) {
		int left = (Integer) AppDriver.get(map, panel + "TLx"), top = (Integer) AppDriver.get(map, panel + "TLy");
		int right = (Integer) AppDriver.get(map, panel + "BRx"), bottom = (Integer) AppDriver.get(map, panel + "BRy");
		return new Coordinate((left + right) / 2, (top + bottom) / 2);
	}

	private void tap(Coordinate xy) {
		AppDriver.tap(map, xy.x, xy.y);
	}

	/**
	 * A finger held down for 600 ms, then lifted. The view times the hold with the wall clock
	 * (System.currentTimeMillis), so the wait is real; its refresh loop then sees the long press.
	 */
	private void longPress(Coordinate xy) {
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy.x, xy.y, 0));
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, xy.x, xy.y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The id of the text screen on show, or -1. */
	private int shownScreen() {
		if (!(Boolean) AppDriver.get(map, "textScreenDisplayed")) return -1;
		return ((TextListViewEntry) AppDriver.get(map, "nextTextEntry")).ID();
	}

	private List<String> shownText() {
		List<String> rows = new ArrayList<>();
		for (MonsterInfoData row : ((TextListViewEntry) AppDriver.get(map, "nextTextEntry")).GetMessages()) rows.add(row.textString);
		return rows;
	}

	/** Taps through the text screens, returning the id of each one shown. */
	private List<Integer> screensUntilDismissed() {
		List<Integer> shown = new ArrayList<>();
		for (int i = 0; i < 20 && shownScreen() != -1; i++) {
			shown.add(shownScreen());
			tap(new Coordinate(5, 5));
		}
		return shown;
	}

	private boolean played(int rawSound) {
		SoundPool pool = (SoundPool) AppDriver.get(game.soundManager, "mSoundPool");
		return shadowOf(pool).wasResourcePlayed(rawSound);
	}
}
