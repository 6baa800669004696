package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New game: class and dungeon screens with their locks, the buy prompt,
 * the market links, the restart from a game, and the race screen that nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

	private static final int CLASS = DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS;
	private static final int DUNGEON = DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON;

	private ActivityController<DungeonClearerActivity> controller;

	@After
	public void tearDown() {
		PaidApplication.versionType = 1;
		AppDriver.close(controller);
	}

	// Menu New game -> class screen -> dungeon screen -> game as chosen, race Dwarf.
	@Test
	public void wizardStartsTheChosenClassInTheChosenDungeon() {
		DungeonClearerActivity main = startAtMenu();
		main.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Berserker);

		GraphicalNewGameActivity classScreen = openClassScreen(main);
		choose(classScreen, R.id.newgame_class_icon_1);
		AppDriver.returnResult(main, classScreen, CLASS);

		GraphicalNewGameActivityDungeon dungeonScreen = openDungeonScreen(main);
		assertEquals(PlayerClass.Berserker.ordinal(), dungeonScreen.getIntent().getIntExtra("class", -1));
		choose(dungeonScreen, R.id.newgame_dungeon_icon_1);
		AppDriver.returnResult(main, dungeonScreen, DUNGEON);

		assertEquals(2, AppDriver.mode(map(main)));
		assertEquals(0, main.gameC.GetState());
		assertEquals(PlayerClass.Berserker, main.gameC.player.PlayerClass());
		assertEquals(PlayerRace.Dwarf, main.gameC.player.PlayerRace());
		assertEquals(DungeonType.FirstHall, main.gameC.dungeonInfo.getDungeonType());
	}

	// initNewGame: the tutorial is always played as a Fighter, whatever class was chosen.
	@Test
	public void tutorialIsPlayedAsFighter() {
		DungeonClearerActivity main = startAtMenu();
		main.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Berserker);
		pickClass(main, R.id.newgame_class_icon_1);
		pickDungeon(main, R.id.newgame_dungeon_icon_0);

		assertEquals(PlayerClass.Fighter, main.gameC.player.PlayerClass());
		assertEquals(DungeonType.Tutorial, main.gameC.dungeonInfo.getDungeonType());
	}

	// Back on either screen returns no intent, and nothing happens.
	@Test
	public void backOnEitherScreenStartsNothing() {
		DungeonClearerActivity main = startAtMenu();
		GraphicalNewGameActivity classScreen = openClassScreen(main);
		classScreen.onBackPressed();
		AppDriver.returnResult(main, classScreen, CLASS);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(5, AppDriver.mode(map(main)));

		GraphicalNewGameActivity again = openClassScreen(main);
		doneButton(again).performClick();
		AppDriver.returnResult(main, again, CLASS);
		GraphicalNewGameActivityDungeon dungeonScreen = openDungeonScreen(main);
		dungeonScreen.onBackPressed();
		AppDriver.returnResult(main, dungeonScreen, DUNGEON);
		assertEquals(5, AppDriver.mode(map(main)));
	}

	// The free build takes only an unlocked class of the free set, even when the profile
	// has a paid class unlocked; locked classes say why.
	@Test
	public void freeBuildClassScreenTakesOnlyUnlockedFreeClasses() {
		DungeonClearerActivity main = startAtMenu();
		main.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Knight);
		GraphicalNewGameActivity screen = openClassScreen(main);

		assertRefused(screen, R.id.newgame_class_icon_2);
		assertInfo(screen, R.id.newgame_class_info_text, R.string.newgame_class_info_knight);
		assertRefused(screen, R.id.newgame_class_icon_3);
		assertInfo(screen, R.id.newgame_class_info_text, R.string.newgame_class_info_paid_version_only_locked);
		assertRefused(screen, R.id.newgame_class_icon_1);
		assertInfo(screen, R.id.newgame_class_info_text, R.string.newgame_class_info_berserker_locked);

		choose(screen, R.id.newgame_class_icon_0);
		assertEquals(PlayerClass.Fighter.ordinal(), shadowOf(screen).getResultIntent().getIntExtra("class", -1));
	}

	// The same rules on the dungeon screen; with no progress the Tutorial is the default.
	@Test
	public void freeBuildDungeonScreenTakesOnlyUnlockedFreeDungeons() {
		DungeonClearerActivity main = startAtMenu();
		unlock(main, "Fountain");
		pickClass(main, R.id.newgame_class_icon_0);
		GraphicalNewGameActivityDungeon screen = openDungeonScreen(main);
		assertInfo(screen, R.id.newgame_dungeon_title_text, R.string.newgame_dungeon_title_tutorial);
		assertTrue(screen.findViewById(R.id.newgame_dungeon_done_btn).isEnabled());

		assertRefused(screen, R.id.newgame_dungeon_icon_6);
		assertInfo(screen, R.id.newgame_dungeon_info_text, R.string.newgame_dungeon_info_paid_version_only_locked);
		assertRefused(screen, R.id.newgame_dungeon_icon_5);
		assertInfo(screen, R.id.newgame_dungeon_info_text, R.string.newgame_dungeon_info_mines_locked);

		choose(screen, R.id.newgame_dungeon_icon_1);
		assertEquals(DungeonType.FirstHall.ordinal(), shadowOf(screen).getResultIntent().getIntExtra("dungeon", -1));
	}

	// unlockAll (from the config) passes profile locks on both screens, but the
	// free build still refuses paid content.
	@Test
	public void unlockAllPassesProfileLocksButNotTheFreeGate() {
		DungeonClearerActivity main = startAtMenu();
		main.gameC.gameConfig.setUnlockAllDebug(true);
		GraphicalNewGameActivity classScreen = openClassScreen(main);
		assertRefused(classScreen, R.id.newgame_class_icon_2);
		choose(classScreen, R.id.newgame_class_icon_1);
		AppDriver.returnResult(main, classScreen, CLASS);

		GraphicalNewGameActivityDungeon dungeonScreen = openDungeonScreen(main);
		assertRefused(dungeonScreen, R.id.newgame_dungeon_icon_6);
		choose(dungeonScreen, R.id.newgame_dungeon_icon_5);
		AppDriver.returnResult(main, dungeonScreen, DUNGEON);

		assertEquals(PlayerClass.Berserker, main.gameC.player.PlayerClass());
		assertEquals(DungeonType.Mines, main.gameC.dungeonInfo.getDungeonType());
	}

	// A paid build: an unlocked paid class and dungeon start a game; locked ones are refused.
	@Test
	@Config(application = PaidApplication.class)
	public void paidBuildStartsUnlockedPaidClassAndDungeon() {
		DungeonClearerActivity main = startAtMenu();
		main.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Knight);
		unlock(main, "Fountain");
		GraphicalNewGameActivity classScreen = openClassScreen(main);
		assertRefused(classScreen, R.id.newgame_class_icon_3);
		assertInfo(classScreen, R.id.newgame_class_info_text, R.string.newgame_class_info_barbarian_locked);
		choose(classScreen, R.id.newgame_class_icon_2);
		AppDriver.returnResult(main, classScreen, CLASS);

		GraphicalNewGameActivityDungeon dungeonScreen = openDungeonScreen(main);
		assertRefused(dungeonScreen, R.id.newgame_dungeon_icon_9);
		assertInfo(dungeonScreen, R.id.newgame_dungeon_info_text, R.string.newgame_dungeon_info_crypt_locked);
		choose(dungeonScreen, R.id.newgame_dungeon_icon_6);
		AppDriver.returnResult(main, dungeonScreen, DUNGEON);

		assertEquals(2, AppDriver.mode(map(main)));
		assertEquals(PlayerClass.Knight, main.gameC.player.PlayerClass());
		assertEquals(DungeonType.Fountain, main.gameC.dungeonInfo.getDungeonType());
	}

	// After a survived game the default is the hardest unlocked dungeon;
	// the free build caps it to its own set.
	@Test
	public void freeBuildCapsTheDefaultDungeon() {
		assertEquals(DungeonType.Mines, defaultDungeonAfterProgress());
	}

	@Test
	@Config(application = PaidApplication.class)
	public void paidBuildDefaultsToTheHardestUnlockedDungeon() {
		assertEquals(DungeonType.Hells, defaultDungeonAfterProgress());
	}

	// Version 3 is a free build too, but its dungeon screen shows the plain locked text.
	@Test
	@Config(application = PaidApplication.class)
	public void versionThreeRefusesPaidContent() {
		PaidApplication.versionType = 3;
		DungeonClearerActivity main = startAtMenu();
		main.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Knight);
		GraphicalNewGameActivity classScreen = openClassScreen(main);
		assertRefused(classScreen, R.id.newgame_class_icon_2);
		choose(classScreen, R.id.newgame_class_icon_0);
		AppDriver.returnResult(main, classScreen, CLASS);

		GraphicalNewGameActivityDungeon dungeonScreen = openDungeonScreen(main);
		assertRefused(dungeonScreen, R.id.newgame_dungeon_icon_6);
		assertInfo(dungeonScreen, R.id.newgame_dungeon_info_text, R.string.newgame_dungeon_info_fountain_locked);
	}

	// Long-press shows the progress overlay, the menu Help shows the help overlay,
	// and a tap on a row hides it.
	@Test
	public void longPressAndHelpShowOverlays() {
		DungeonClearerActivity main = startAtMenu();
		GraphicalNewGameActivity classScreen = openClassScreen(main);
		ListView classList = classScreen.findViewById(R.id.class_view_list);
		assertEquals(View.INVISIBLE, classList.getVisibility());
		classScreen.findViewById(R.id.newgame_class_icon_2).performLongClick();
		assertOverlay(classList, classScreen.getString(R.string.newgame_class_status_locked));
		classList.performItemClick(null, 0, 0);
		assertEquals(View.INVISIBLE, classList.getVisibility());
		shadowOf(classScreen).clickMenuItem(android.view.Menu.FIRST);
		assertOverlay(classList, classScreen.getString(R.string.newgame_class_help_overlay1));

		choose(classScreen, R.id.newgame_class_icon_0);
		AppDriver.returnResult(main, classScreen, CLASS);
		GraphicalNewGameActivityDungeon dungeonScreen = openDungeonScreen(main);
		ListView dungeonList = dungeonScreen.findViewById(R.id.dungeon_view_list);
		dungeonScreen.findViewById(R.id.newgame_dungeon_icon_1).performLongClick();
		assertOverlay(dungeonList, DisplayInfo.GetDungeonName(DungeonType.FirstHall));
		dungeonList.performItemClick(null, 0, 0);
		assertEquals(View.INVISIBLE, dungeonList.getVisibility());
		dungeonScreen.findViewById(R.id.newgame_dungeon_icon_0).performLongClick();
		assertOverlay(dungeonList, dungeonScreen.getString(R.string.newgame_dungeon_fighter_not_complete));
		shadowOf(dungeonScreen).clickMenuItem(android.view.Menu.FIRST);
		assertOverlay(dungeonList, dungeonScreen.getString(R.string.newgame_dungeon_help_overlay1));
	}

	// Race screen: nothing in the app opens it; it returns an unlocked race, and DCA goes on to
	// the class screen with its result.
	@Test
	public void raceScreenReturnsUnlockedRaceAndLeadsToClassScreen() {
		DungeonClearerActivity main = startAtMenu();
		unlock(main, "Dwarf");
		ActivityController<GraphicalNewGameActivityRace> raceController = Robolectric.buildActivity(
				GraphicalNewGameActivityRace.class, new Intent(main, GraphicalNewGameActivityRace.class)).setup();
		GraphicalNewGameActivityRace race = raceController.get();
		race.findViewById(R.id.newgame_race_icon_2).performClick();
		doneButton(race).performClick();
		assertFalse(race.isFinishing());
		assertInfo(race, R.id.newgame_race_info_text, R.string.newgame_race_info_golem_locked);
		choose(race, R.id.newgame_race_icon_1);
		Intent result = shadowOf(race).getResultIntent();
		assertEquals(PlayerRace.Dwarf.ordinal(), result.getIntExtra("race", -1));
		raceController.pause().stop().destroy();

		main.onActivityResult(DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_RACE, Activity.RESULT_OK, result);
		AppDriver.openStarted(main, GraphicalNewGameActivity.class, CLASS);
	}

	// With all free content unlocked, New game asks to buy; Yes opens the paid app's
	// store page, No goes on to the class screen.
	@Test
	public void buyPromptWhenAllFreeContentIsUnlocked() {
		DungeonClearerActivity main = startAtMenu();
		main.GetPlayerProfile().UnlockFreeVersionAchievements();
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertDialog(R.string.main_activity_buy_paid_version_question, AlertDialog.BUTTON_POSITIVE);
		assertStoreLink(main, "http://market.android.com/details?id=com.sollafen.dungeonascendancepaid");

		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		assertDialog(R.string.main_activity_buy_paid_version_question, AlertDialog.BUTTON_NEGATIVE);
		AppDriver.openStarted(main, GraphicalNewGameActivity.class, CLASS);
	}

	// The free build's Market button opens the paid app's store page.
	@Test
	public void marketButtonOpensPaidAppPage() {
		DungeonClearerActivity main = startAtMenu();
		View market = main.findViewById(R.id.mainmenu_market_btn);
		assertTrue(market.isShown());
		market.performClick();
		assertStoreLink(main, "http://market.android.com/details?id=com.sollafen.dungeonascendancepaid");
	}

	@Test
	@Config(application = PaidApplication.class)
	public void versionThreeMarketButtonOpensAmazonListing() {
		PaidApplication.versionType = 3;
		DungeonClearerActivity main = startAtMenu();
		main.findViewById(R.id.mainmenu_market_btn).performClick();
		assertStoreLink(main, "http://www.amazon.com/gp/mas/dl/android?asin=B00916L59O");
	}

	// A paid build has no Market button and no buy prompt, even with all free content unlocked.
	@Test
	@Config(application = PaidApplication.class)
	public void paidBuildHasNoMarketButtonNorBuyPrompt() {
		DungeonClearerActivity main = startAtMenu();
		assertEquals(View.GONE, main.findViewById(R.id.mainmenu_market_btn).getVisibility());
		main.GetPlayerProfile().UnlockFreeVersionAchievements();
		openClassScreen(main);
	}

	// The menu icon in a game asks to restart; No keeps the game, Yes opens the class screen.
	@Test
	public void menuIconInGameRestartsAfterConfirmation() {
		DungeonClearerActivity main = startAtMenu();
		pickClass(main, R.id.newgame_class_icon_0);
		pickDungeon(main, R.id.newgame_dungeon_icon_0);
		MapView map = map(main);
		AppDriver.dismissText(map);

		tapMenuIcon(map);
		assertDialog(R.string.main_activity_restart_confirmation, AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(2, AppDriver.mode(map));

		tapMenuIcon(map);
		assertDialog(R.string.main_activity_restart_confirmation, AlertDialog.BUTTON_POSITIVE);
		AppDriver.openStarted(main, GraphicalNewGameActivity.class, CLASS);
	}

	/** Default pick after a survived EntryHalls game (the dungeon screen does not look at FirstHall games). */
	private DungeonType defaultDungeonAfterProgress() {
		DungeonClearerActivity main = startAtMenu();
		AppDriver.database(main).createGameRecordNow("Dwarf", "Fighter", "EntryHalls", 1, 0, 0);
		unlock(main, "Hells", "Mines", "Fountain");
		pickClass(main, R.id.newgame_class_icon_0);
		GraphicalNewGameActivityDungeon screen = openDungeonScreen(main);
		doneButton(screen).performClick();
		return DungeonType.values()[shadowOf(screen).getResultIntent().getIntExtra("dungeon", -1)];
	}

	private DungeonClearerActivity startAtMenu() {
		controller = AppDriver.start();
		DungeonClearerActivity main = controller.get();
		AppDriver.dismissText(map(main));
		assertEquals(5, AppDriver.mode(map(main)));
		return main;
	}

	private static MapView map(Activity main) {
		return main.findViewById(R.id.snake);
	}

	private static GraphicalNewGameActivity openClassScreen(DungeonClearerActivity main) {
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		return AppDriver.openStarted(main, GraphicalNewGameActivity.class, CLASS);
	}

	private static GraphicalNewGameActivityDungeon openDungeonScreen(DungeonClearerActivity main) {
		return AppDriver.openStarted(main, GraphicalNewGameActivityDungeon.class, DUNGEON);
	}

	private static void pickClass(DungeonClearerActivity main, int icon) {
		GraphicalNewGameActivity classScreen = openClassScreen(main);
		choose(classScreen, icon);
		AppDriver.returnResult(main, classScreen, CLASS);
	}

	private static void pickDungeon(DungeonClearerActivity main, int icon) {
		GraphicalNewGameActivityDungeon dungeonScreen = openDungeonScreen(main);
		choose(dungeonScreen, icon);
		AppDriver.returnResult(main, dungeonScreen, DUNGEON);
	}

	private static View doneButton(Activity screen) {
		View done = screen.findViewById(R.id.newgame_graph_done_btn);
		if (done == null) done = screen.findViewById(R.id.newgame_dungeon_done_btn);
		if (done == null) done = screen.findViewById(R.id.newgame_race_done_btn);
		return done;
	}

	/** Selects the icon and presses Done, which closes the screen. */
	private static void choose(Activity screen, int icon) {
		screen.findViewById(icon).performClick();
		doneButton(screen).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Selects the icon; Done is disabled, and a click on it anyway does not close the screen. */
	private static void assertRefused(Activity screen, int icon) {
		screen.findViewById(icon).performClick();
		assertFalse(doneButton(screen).isEnabled());
		doneButton(screen).performClick();
		assertFalse(screen.isFinishing());
	}

	private static void unlock(DungeonClearerActivity main, String... names) {
		for (String name : names) AppDriver.database(main).updateUnlockRecordNow(name, 1);
	}

	private static void assertInfo(Activity screen, int textView, int string) {
		assertEquals(screen.getString(string), ((TextView) screen.findViewById(textView)).getText().toString());
	}

	private static void assertOverlay(ListView list, String firstRow) {
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(firstRow, ((MonsterInfoData) list.getAdapter().getItem(0)).textString);
	}

	/** The dialog shown asks the given question; the given button answers it. */
	private static void assertDialog(int question, int button) {
		AlertDialog dialog = AppDriver.latestDialog(question);
		AppDriver.answer(dialog, button);
		assertFalse(dialog.isShowing());
	}

	private static void assertStoreLink(Activity main, String url) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static void tapMenuIcon(MapView map) {
		int x = (Integer) AppDriver.get(map, "environPanelTLx") + (MapView.menuButtonXL + MapView.menuButtonXR) / 2;
		int y = (Integer) AppDriver.get(map, "environPanelTLy") + (MapView.menuButtonYT + MapView.menuButtonYB) / 2;
		AppDriver.tap(map, x, y);
	}
}
