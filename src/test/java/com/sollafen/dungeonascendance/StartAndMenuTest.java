/*
 * Drives the app under Robolectric from a cold start, then checks the main menu, the first-run
 * help pages, the options menu for the free and paid builds, the two-page overlay help, and
 * panning by drag. Each test calls start() to build the activity and keep the activity and its map
 * view in fields. The helpers then work through those fields, reading the map's values by name
 * through AppDriver or sending it menu choices and touch events. The @After method tears the
 * activity down and puts the static build type back, so each test starts from the same state.
 */
package com.sollafen.dungeonascendance;

import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, main menu, first-run help, options menu, overlay help and panning.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

	/**
	 * Set by start() and torn down by close(); a test that restarts mid-way swaps in a new
	 * controller, activity and map.
	 */
	private ActivityController<DungeonClearerActivity> controller;
	private DungeonClearerActivity main;
	private MapView map;

	@After
	public void close() {
		AppDriver.close(controller);
		controller = null;
		// The paid test sets this static to 2, and a static outlives the test, so it is put back
		// for whichever test runs next.
		PaidApplication.versionType = 1;
	}

	/** With no save the app shows the main menu over a display-only Twister map and plays the menu theme. */
	@Test
	public void freshStartShowsMenuOverDisplayOnlyMapWithMenuMusic() {
		start();

		assertEquals(5, AppDriver.mode(map));
		assertTrue(main.findViewById(R.id.view_mainmenu_screen).isShown());
		assertEquals(3, main.gameC.GetState());
		assertEquals(DungeonType.Twister, main.gameC.DungeonInfo().getDungeonType());
		assertTrue((Boolean) AppDriver.get(map, "displayMapOnly"));
		assertTrue((Boolean) AppDriver.get(map, "greyOutMapScreen"));
		// Every square of the shown level must be marked seen, so the whole map is drawn under the
		// menu.
		for (boolean[] column : main.gameC.GetMapLevel().SquareSeen())
			for (boolean seen : column) assertTrue(seen);

		SoundManager sound = main.gameC.soundManager;
		assertEquals(SoundManager.MUSIC_MENU_THEME, AppDriver.get(sound, "selectedMusicID"));
		MediaPlayer player = (MediaPlayer) AppDriver.get(sound, "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	/** The free build's banner and buttons; menu taps do nothing while a text screen is up. */
	@Test
	public void freeMenuShowsFreeBannerAndMarketAndIgnoresTapsUnderText() {
		start();

		ImageView banner = main.findViewById(R.id.mainmenu_banner);
		assertEquals(R.drawable.banner_free, shadowOf(banner.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainmenu_market_btn).getVisibility());
		for (int hidden : new int[] {R.id.mainmenu_reviewmode_btn, R.id.mainmenu_fullgameunlock_btn,
				R.id.sign_in_button, R.id.sign_out_button}) {
			assertEquals(View.GONE, main.findViewById(hidden).getVisibility());
		}

		// On a fresh start the first-run help is up, so the two clicks that follow must start no
		// activity.
		assertTrue(AppDriver.textShown(map));
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		main.findViewById(R.id.mainmenu_config_btn).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		// Once the text is gone, the same New game click opens the class screen.
		AppDriver.dismissText(map);
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		assertEquals(GraphicalNewGameActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Three help pages on the first start, the V2.3 notes on the next, then nothing. */
	@Test
	public void firstHelpShowsOnceThenWhatsNewOnce() {
		start();
		assertEquals(Arrays.asList(main.getString(R.string.intro_help_screen_1_line_1),
				main.getString(R.string.intro_help_screen_2_line_1),
				main.getString(R.string.intro_help_screen_3_line_1)), readTextPages());

		// The second start in the same test finds the help already seen, so only the notes page
		// follows, and a third start shows no text at all.
		restart();
		assertEquals(Arrays.asList("What's New in V2.3?"), readTextPages());

		restart();
		assertFalse(AppDriver.textShown(map));
	}

	/** The free options menu has no Debug; New game from it opens the class screen. */
	@Test
	public void freeOptionsMenuHasNoDebugAndDispatchesNewGame() {
		start();

		assertEquals(Arrays.asList("New Game", "Achievements", "Settings", "Help"), menuTitles());
		choose(R.string.menu_new_game);
		assertEquals(GraphicalNewGameActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Banner and options menu behind the purchase check: paid and review banners; Debug only for type 2. */
	@Test
	@Config(application = PaidApplication.class)
	public void paidTypesShowTheirBannerAndOnlyReviewTypeHasDebug() {
		// Set before start(), since the build type is read when the activity comes up.
		PaidApplication.versionType = 1;
		start();
		assertEquals(R.drawable.banner, bannerResId());
		assertFalse(menuTitles().contains("Debug"));
		// Closing here also resets the type to 1, which is why type 2 is set only after it.
		close();

		PaidApplication.versionType = 2;
		start();
		assertEquals(R.drawable.banner_review, bannerResId());
		assertEquals(Arrays.asList("New Game", "Achievements", "Settings", "Help", "Debug"), menuTitles());
		choose(R.string.menu_debug_string);
		assertEquals(DebugActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Help pages through two labelled overlays in play only; taps page on and close without moving. */
	@Test
	public void overlayHelpHasTwoLabelledPagesInPlayOnly() {
		start();
		// Picked from the main menu, the help stays on page 0, because it pages only once play has
		// begun.
		choose(R.string.menu_help_overlay);
		assertEquals(0, overlayPage());

		AppDriver.startTutorial(main);
		Coordinate where = main.gameC.GetPlayer().MapLocation();
		ShadowCanvas panel = shadowOf((Canvas) AppDriver.get(map, "PCStatusCanvas"));

		// The text count is taken before the choice, so textsSince sees only what this page drew.
		int drawn = panel.getTextHistoryCount();
		choose(R.string.menu_help_overlay);
		assertEquals(1, overlayPage());
		assertTrue(textsSince(panel, drawn).contains(main.getString(R.string.map_overlay_player_info)));

		drawn = panel.getTextHistoryCount();
		choose(R.string.menu_help_overlay);
		assertEquals(2, overlayPage());
		assertTrue(textsSince(panel, drawn).contains(main.getString(R.string.map_overlay_xp_and_level)));

		// A third choice after page 2 wraps back to 0.
		choose(R.string.menu_help_overlay);
		assertEquals(0, overlayPage());

		choose(R.string.menu_help_overlay);
		// Taps next to the player page the help on from 1 to 2 and then close it, and the check on
		// where proves they did not move the player.
		AppDriver.tapNextToPlayer(main);
		assertEquals(2, overlayPage());
		AppDriver.tapNextToPlayer(main);
		assertEquals(0, overlayPage());
		assertEquals(where, main.gameC.GetPlayer().MapLocation());
	}

	/** A drag pans the map viewport or the ability bar; D-pad keys change nothing. */
	@Test
	public void dragPansMapAndAbilityBarAndDpadOnlyRedraws() {
		start();
		AppDriver.startTutorial(main);
		Coordinate where = main.gameC.GetPlayer().MapLocation();
		int x = offset("mXViewOffset"), y = offset("mYViewOffset");

		// The finger moves left 100 and down 100, and the offsets move the other way: x + 100 and
		// y − 100. The next drag, 80 to the left, adds 80 more, giving x + 180.
		drag(160, 60, 60, 160);
		assertEquals(x + 100, offset("mXViewOffset"));
		assertEquals(y - 100, offset("mYViewOffset"));
		drag(160, 160, 80, 160);
		assertEquals("a drag goes on from where the last ended", x + 180, offset("mXViewOffset"));
		assertEquals(where, main.gameC.GetPlayer().MapLocation());

		// seven icons, 49 pixels each with the gap, are wider than the 320-pixel bar
		for (PlayerAbilityType type : new PlayerAbilityType[] {PlayerAbilityType.Bash, PlayerAbilityType.Cleave,
				PlayerAbilityType.Fireball, PlayerAbilityType.Spark, PlayerAbilityType.Heal,
				PlayerAbilityType.Stealth, PlayerAbilityType.Poison}) {
			main.gameC.GetPlayer().AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(type));
		}
		// Adding 20 puts the touch inside the ability bar rather than on the map.
		int barY = offset("abilitiesPanelTLy") + 20;
		// A 100-pixel drag would pan 100, but the offset stops at the bar's end: 7 × 49 − 320 =
		// 343 − 320 = 23. The map offset stays where it was.
		drag(300, barY, 200, barY);
		assertEquals("the bar pans to its end", 7 * 49 - 320, offset("mXAbilityViewOffset"));
		assertEquals(x + 180, offset("mXViewOffset"));

		for (int key : new int[] {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
			// Each key must be reported as handled, yet the position and both offsets stay
			// unchanged.
			assertTrue(map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		assertEquals(where, main.gameC.GetPlayer().MapLocation());
		assertEquals(x + 180, offset("mXViewOffset"));
		assertEquals(y - 100, offset("mYViewOffset"));
	}

	// ---- helpers ----

	private void start() {
		// The map is the view with id snake; later helpers read its values by name.
		controller = AppDriver.start();
		main = controller.get();
		map = main.findViewById(R.id.snake);
	}

	private void restart() {
		close();
		start();
	}

	/** Taps through the text screens, giving each page's first line. */
	private List<String> readTextPages() {
		List<String> pages = new ArrayList<>();
		ListView list = main.findViewById(R.id.view_list);
		while (AppDriver.textShown(map)) {
			// The first list row holds the page's first line; a tap at 10,10 then moves to the
			// next page until no text is shown.
			pages.add(((MonsterInfoData) list.getAdapter().getItem(0)).textString);
			AppDriver.tap(map, 10, 10);
		}
		return pages;
	}

	private Menu optionsMenu() {
		// The menu is opened first so that the activity builds its items, which the shadow then
		// hands back.
		main.openOptionsMenu();
		return shadowOf(main).getOptionsMenu();
	}

	private List<String> menuTitles() {
		Menu menu = optionsMenu();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
		return titles;
	}

	/** Picks the options-menu item with this title, as the user does. */
	private void choose(int titleRes) {
		Menu menu = optionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			// Items are matched on their shown title, so the check follows whatever string the
			// resource holds.
			if (menu.getItem(i).getTitle().toString().equals(main.getString(titleRes))) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				// Idling the main looper runs the work the action posted before the test checks
				// the result.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// A missing item fails the test at once rather than passing silently.
		throw new AssertionError("no menu item " + main.getString(titleRes));
	}

	private int bannerResId() {
		return shadowOf(((ImageView) main.findViewById(R.id.mainmenu_banner)).getDrawable()).getCreatedFromResId();
	}

	private int overlayPage() {
		return (Integer) AppDriver.get(map, "overlayHelpDisplayed");
	}

	private int offset(String field) {
		return (Integer) AppDriver.get(map, field);
	}

	private static String textsSince(ShadowCanvas canvas, int from) {
		StringBuilder texts = new StringBuilder();
		// Drawn texts from index from onward are joined with newlines, so contains() can look for
		// one label among them.
		for (int i = from; i < canvas.getTextHistoryCount(); i++) texts.append(canvas.getDrawnTextEvent(i).text).append('\n');
		return texts.toString();
	}

	/** A finger drag in five steps, quick enough to count as a pan. */
	private void drag(float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// The five moves are 10 ms apart along a straight line; from x = 160 to x = 60 they fall
		// at 140, 120, 100, 80 and 60. The up event then comes at 60 ms.
		for (int i = 1; i <= 5; i++) {
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
		}
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
		ShadowLooper.idleMainLooper();
	}
}
