/*
 * Drives the main activity through its menu buttons, options menu and map taps, then checks the
 * screens and sites these open. A screen the activity starts is opened through
 * AppDriver.openStarted, worked through its views, and its result is fed back with
 * AppDriver.returnResult, as the system would deliver it. Some tests run under PaidApplication and
 * raise its static versionType to 2, which shows the debug menu item and the review button.
 * reset() puts that static back to 1 and restores the default locale, so no test leaves them
 * changed for the next one. The click helpers idle the main looper after each click, so posted
 * work has run before anything is checked.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens off the main menu: achievements, config, debug and cheats, review mode, credits and
 * links, and the blocks the free build shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Saved before each test and restored after it, because a test here changes the language
	 * setting.
	 */
	private Locale locale;
	private ActivityController<DungeonClearerActivity> app;
	private DungeonClearerActivity main;

	@Before
	public void keepLocale() {
		locale = Locale.getDefault();
	}

	@After
	public void reset() {
		AppDriver.close(app);
		// versionType is static and outlives the test, so it is set back to the value the other
		// tests expect.
		PaidApplication.versionType = 1;
		Locale.setDefault(locale);
	}

	@Test
	public void freeBuildBlocksAchievementsDebugReviewAndUnlock() {
		start();
		click(R.id.mainmenu_achievements_btn);
		assertEquals(main.getString(R.string.main_activity_achievements_only_available_in_the_paid_version),
				ShadowToast.getTextOfLatestToast());
		// A toast is shown instead of the screen being opened, so no activity was started.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Without the paid version type, onCreateOptionsMenu adds no item with the debug title.
		assertNull(debugMenuItem());
		assertEquals(View.GONE, main.findViewById(R.id.mainmenu_reviewmode_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mainmenu_fullgameunlock_btn).getVisibility());
	}

	@Test
	@Config(application = PaidApplication.class)
	public void achievementsScreenFiltersByCategoryAndShowsDetails() {
		start();
		// One class unlock is worth 5 points, which is why the score below starts with "5 / ".
		main.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Berserker);
		click(R.id.mainmenu_achievements_btn);
		AchievementsActivity screen = AppDriver.openStarted(main, AchievementsActivity.class, DungeonClearerActivity.ACTIVITY_ACHIEVEMENTS);
		// The achievements screen is started with orientation 0 and unlockAll false, since review
		// mode is off.
		assertEquals(0, screen.getIntent().getIntExtra("orientation", -1));
		assertFalse(screen.getIntent().getBooleanExtra("unlockAll", true));
		TextView score = screen.findViewById(R.id.achievements_score_data);
		assertEquals(main.GetPlayerProfile().GetAllAchievementRecords().size(), screen.getListAdapter().getCount());
		assertTrue(score.getText().toString().startsWith("5 / "));

		// "class unlocking" shows the 11 class unlocks, 5 points each
		Spinner category = screen.findViewById(R.id.achievements_type_spinner);
		// There are 7 categories, and position 3 is the class-unlocking one.
		assertEquals(7, category.getCount());
		category.setSelection(3);
		// The selection listener runs only once the main looper is idled; after that, the list
		// shows that category only.
		ShadowLooper.idleMainLooper();
		int berserker = -1;
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			String title = ((AchievementInfo) screen.getListAdapter().getItem(i)).getAchievementDatabaseTitle();
			assertTrue(title, title.startsWith("CLASS_"));
			if (title.equals("CLASS_BerserkerUnlock")) berserker = i;
		}
		assertEquals(11, screen.getListAdapter().getCount());
		// 11 unlocks at 5 points each give 55 possible, and the single Berserker unlock gives 5.
		assertEquals("5 / 55", score.getText().toString());

		// tapping a row shows its details; tapping those hides them; OK closes
		shadowOf(screen.getListView()).performItemClick(berserker);
		ListView details = screen.findViewById(R.id.achievement_info_view);
		assertEquals(View.VISIBLE, details.getVisibility());
		AchievementInfo info = (AchievementInfo) screen.getListAdapter().getItem(berserker);
		// Row 0 of the details is the title with its points in parentheses, and row 1 starts with
		// the achieved text.
		assertEquals(info.getAchievementTitleDisplay() + " (5)", text(details, 0));
		assertTrue(text(details, 1).startsWith(main.getString(R.string.achievement_overlay_achieved)));
		shadowOf(details).performItemClick(0);
		assertEquals(View.INVISIBLE, details.getVisibility());
		click(screen, R.id.achievements_ok);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Feeding the result back returns the main activity to mode 5, the menu.
		AppDriver.returnResult(main, screen, DungeonClearerActivity.ACTIVITY_ACHIEVEMENTS);
		assertEquals(5, AppDriver.mode(map()));
	}

	@Test
	public void configScreenShowsAndAppliesTheSettings() {
		start();
		// The media player and tile width are captured now, so the changes after Done can be
		// checked against them.
		MediaPlayer music = (MediaPlayer) AppDriver.get(main.gameC.soundManager, "mMediaPlayer");
		assertTrue(music.isPlaying());
		int tileWidth = (Integer) AppDriver.get(map(), "mTileSizeX");
		click(R.id.mainmenu_config_btn);
		ConfigActivity config = AppDriver.openStarted(main, ConfigActivity.class, DungeonClearerActivity.ACTIVITY_CONFIG);
		// current settings: medium tiles, help, sounds, music on, vibrate off, auto rotation, auto language
		assertEquals("1 1 0 1 1 0 0", selections(config));

		// Choosing only moves the spinners; the settings take effect when Done is clicked and the
		// result reaches the main activity.
		choose(config, R.id.config_tilesize_spinner, 2);
		choose(config, R.id.config_help_spinner, 0);
		choose(config, R.id.config_vibrate_spinner, 1);
		choose(config, R.id.config_sounds_spinner, 0);
		choose(config, R.id.config_music_spinner, 0);
		choose(config, R.id.config_rotation_spinner, 1);
		choose(config, R.id.config_language_spinner, 3);
		click(config, R.id.config_done_btn);
		AppDriver.returnResult(main, config, DungeonClearerActivity.ACTIVITY_CONFIG);

		GameConfig settings = main.gameC.gameConfig;
		assertEquals(MapTileSize.Large, main.gameC.GetTileSize());
		// The map must work out a wider tile once the size is Large.
		assertTrue((Integer) AppDriver.get(map(), "mTileSizeX") > tileWidth);
		assertFalse(settings.getShowHelp());
		assertTrue(settings.getVibrate());
		assertFalse(settings.isSoundsOn());
		assertFalse(settings.isMusicOn());
		assertFalse(music.isPlaying());
		assertEquals(GameConfig.ScreenOrientation.Portrait, settings.getOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

		// the next visit starts from the new settings
		click(R.id.mainmenu_config_btn);
		config = AppDriver.openStarted(main, ConfigActivity.class, DungeonClearerActivity.ACTIVITY_CONFIG);
		// The order follows selections(): tile size 2, help 0, vibrate 1, sounds 0, music 0,
		// rotation 1, language 3, which are the values chosen above.
		assertEquals("2 0 1 0 0 1 3", selections(config));
	}

	@Test
	@Config(application = PaidApplication.class)
	public void debugScreenTurnsOnCheatButtonsThatLevelUpAndWin() {
		// Version type 2 is what makes the debug menu item and the review button appear.
		PaidApplication.versionType = 2;
		start();
		main.onMenuItemSelected(0, debugMenuItem());
		DebugActivity debug = AppDriver.openStarted(main, DebugActivity.class, DungeonClearerActivity.ACTIVITY_DEBUG);
		// All-on turns on all four debug settings that the asserts below check.
		click(debug, R.id.debug_all_on_btn);
		click(debug, R.id.debug_done_btn);
		AppDriver.returnResult(main, debug, DungeonClearerActivity.ACTIVITY_DEBUG);
		GameConfig settings = main.gameC.gameConfig;
		assertTrue(settings.isUnlockAllDebug());
		assertTrue(settings.isSeeAllDebug());
		assertTrue(settings.isCheatButtonsDebug());
		assertTrue(settings.isMoveAnywhereDebug());

		AppDriver.startTutorial(main);
		int level = main.gameC.GetPlayer().Level();
		// The level-up and win buttons are drawn only with cheat buttons on; their offsets are
		// relative to the environment panel.
		tapEnvironmentPanel(MapView.levelUpButtonXL, MapView.levelUpButtonYT);
		assertEquals(level + 1, main.gameC.GetPlayer().Level());
		tapEnvironmentPanel(MapView.winButtonXL, MapView.winButtonYT);
		// A win leaves the map in mode 4 with state 1, the same pair the save test maps from state
		// 1, and unlocks the Tutorial achievement.
		assertEquals(4, AppDriver.mode(map()));
		assertEquals(1, main.gameC.GetState());
		assertTrue(main.GetPlayerProfile().GetAchievementRecord("DUNGEON_TutorialSurvived").isUnlocked());
	}

	@Test
	@Config(application = PaidApplication.class)
	public void reviewModeButtonTogglesUnlockAll() {
		PaidApplication.versionType = 2;
		start();
		Button review = main.findViewById(R.id.mainmenu_reviewmode_btn);
		assertEquals(View.VISIBLE, review.getVisibility());

		review.performClick();
		assertTrue(main.gameC.gameConfig.isUnlockAllDebug());
		assertEquals(main.getString(R.string.main_activity_review_mode_on), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.mainmenu_reviewmode_on_btn), review.getText().toString());
		// the class screen is told to ignore the profile's locks
		click(R.id.mainmenu_newgame_btn);
		// New game is started for a result, and its intent carries unlockAll true while review
		// mode is on.
		assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getBooleanExtra("unlockAll", false));

		review.performClick();
		assertFalse(main.gameC.gameConfig.isUnlockAllDebug());
		assertEquals(main.getString(R.string.main_activity_review_mode_off), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.mainmenu_reviewmode_btn), review.getText().toString());
	}

	@Test
	public void creditsRowsAndDocsButtonOpenTheSites() {
		start();
		assertEquals("http://www.game-studio.example", creditsLink(0, 2));
		assertEquals("http://tile-artist.example/", creditsLink(0, 4));
		// Row 0 of the first credits screen opens no site.
		assertNull(creditsLink(0, 0));
		assertEquals("http://code.google.com/p/crawl-tiles", creditsLink(2, 1));
		assertEquals("http://rpg-tiles.example/", creditsLink(2, 3));
		assertEquals("http://incompetech.com", creditsLink(2, 5));

		// three screens, one tap each; menu buttons are ignored meanwhile
		click(R.id.mainmenu_credits_btn);
		// Each of the three credits screens shows text, ignores the docs button, and moves on with
		// one tap; after the third tap no text is left.
		for (int i = 0; i < 3; i++) {
			assertTrue(AppDriver.textShown(map()));
			click(R.id.mainmenu_docs_btn);
			assertNull(shadowOf(main).getNextStartedActivity());
			AppDriver.tap(map(), 10, 10);
		}
		assertFalse(AppDriver.textShown(map()));

		// the Freesound row opens the full list, whose first row opens the contact page
		assertNull(creditsLinkKeepOpen(2, 7));
		assertTrue(text(list(), 0).startsWith("Freesound credits"));
		shadowOf(list()).performItemClick(0);
		assertEquals("http://www.game-studio.example/contact.html", openedSite());

		click(R.id.mainmenu_docs_btn);
		assertEquals("http://www.game-studio.example/mobile.html", openedSite());
	}

	/** The second start's What's New screen opens the free app's store page from its "[tap here]" row. */
	@Test
	public void whatsNewRateRowOpensTheStorePage() {
		start();
		// The second start of the app is the one that shows What's New.
		AppDriver.close(app);
		app = AppDriver.start();
		main = app.get();
		assertTrue(text(list(), 0).startsWith("What's New"));
		assertTrue(text(list(), 3).contains("[tap here]"));
		shadowOf(list()).performItemClick(3);
		assertEquals("http://market.android.com/details?id=com.sollafen.dungeonascendancefree", openedSite());
	}

	// --- helpers ---

	/** Starts the app and taps away the first-run help. */
	private void start() {
		app = AppDriver.start();
		main = app.get();
		// The first run shows help text over the map, and it must be tapped away before the menu
		// buttons can be used.
		AppDriver.dismissText(map());
	}

	private MapView map() {
		return main.findViewById(R.id.snake);
	}

	private ListView list() {
		return main.findViewById(R.id.view_list);
	}

	private void click(int id) {
		click(main, id);
	}

	private static void click(Activity activity, int id) {
		// The looper is idled after the click so posted work, such as starting a screen, has run.
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void choose(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
	}

	private static String selections(ConfigActivity config) {
		int[] ids = {R.id.config_tilesize_spinner, R.id.config_help_spinner, R.id.config_vibrate_spinner,
				R.id.config_sounds_spinner, R.id.config_music_spinner, R.id.config_rotation_spinner, R.id.config_language_spinner};
		StringBuilder s = new StringBuilder();
		// A space goes before every value except the first, giving for example "1 1 0 1 1 0 0".
		for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(((Spinner) config.findViewById(id)).getSelectedItemPosition());
		return s.toString();
	}

	private static String text(ListView list, int row) {
		// The cast assumes every item in the list adapter is a MonsterInfoData.
		return ((MonsterInfoData) list.getAdapter().getItem(row)).textString;
	}

	private MenuItem debugMenuItem() {
		// A fresh RoboMenu is filled by the activity and searched by title, so the result is null
		// when the item was not added.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		return menu.findMenuItem(main.getString(R.string.menu_debug_string));
	}

	private String openedSite() {
		Intent started = shadowOf(main).getNextStartedActivity();
		// Returns null when nothing was started; otherwise the intent must be a VIEW action, and
		// its data string is the site.
		if (started == null) return null;
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		return started.getDataString();
	}

	/** Opens the credits, taps past {@code skip} screens and taps row {@code row}; the site opened. */
	private String creditsLinkKeepOpen(int skip, int row) {
		click(R.id.mainmenu_credits_btn);
		// Each tap at (10, 10) moves on by one credits screen.
		for (int i = 0; i < skip; i++) AppDriver.tap(map(), 10, 10);
		shadowOf(list()).performItemClick(row);
		return openedSite();
	}

	private String creditsLink(int skip, int row) {
		String site = creditsLinkKeepOpen(skip, row);
		// Tapping the credits text away lets the next call start again from the menu.
		AppDriver.dismissText(map());
		return site;
	}

	private void tapEnvironmentPanel(int x, int y) {
		int left = (Integer) AppDriver.get(map(), "environPanelTLx");
		int top = (Integer) AppDriver.get(map(), "environPanelTLy");
		// The offsets are relative to the panel's top-left corner, and the extra 1 lands inside
		// the button: with the panel at (100, 40) and a button at (20, 8), the tap goes to (121,
		// 49).
		AppDriver.tap(map(), left + x + 1, top + y + 1);
	}
}
