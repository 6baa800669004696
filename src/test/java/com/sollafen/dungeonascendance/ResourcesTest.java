/*
 * Robolectric checks that the app's resources match what its code expects, all run in one bare
 * Activity built fresh for each test. Each layout is inflated on its own, and every id the code
 * looks up must be present and be an instance of the type it is cast to. Two format strings are
 * filled with sample arguments and compared with full expected text. BitmapFactory is then driven
 * at each grid scale, and its private icon caches are read through AppDriver.get to see which
 * drawable each icon number resolved to.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The resources written for the code: the layouts hold the views the code looks up, with
 * the types it casts them to; strings take the arguments the code formats into them; the tile
 * images are found under the names BitmapFactory makes up.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own activity,
	 * already taken through setup.
	 */
	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	private final Activity activity = controller.get();

	@After
	public void close() {
		// Ends the activity built for this test before the next test builds its own.
		AppDriver.close(controller);
	}

	@Test
	public void eachLayoutHoldsTheViewsItsCodeLooksUp() {
		// The main layout holds the map view, the menu and end-game overlay screens, their
		// buttons, banners and texts, and the info list.
		View main = inflate(R.layout.snake_layout);
		has(main, MapView.class, R.id.snake);
		has(main, RelativeLayout.class, R.id.view_mainmenu_screen, R.id.view_endgame_screen);
		has(main, Button.class, R.id.mainmenu_newgame_btn, R.id.mainmenu_achievements_btn, R.id.mainmenu_config_btn,
				R.id.mainmenu_credits_btn, R.id.mainmenu_fullgameunlock_btn, R.id.mainmenu_market_btn, R.id.mainmenu_docs_btn,
				R.id.mainmenu_reviewmode_btn, R.id.sign_in_button, R.id.sign_out_button, R.id.endgame_done_btn);
		has(main, ImageView.class, R.id.mainmenu_banner, R.id.endgame_banner, R.id.endgame_class_icon, R.id.endgame_dungeon_icon);
		has(main, TextView.class, R.id.endgame_achievements_text_score, R.id.endgame_class_text, R.id.endgame_dungeon_text);
		has(main, ListView.class, R.id.endgame_list);
		has(main, MonsterInfoListView.class, R.id.view_list);

		// Only the ids listed here are checked, so the class icons in this layout must be numbered
		// 0 to 11.
		View classes = inflate(R.layout.graphical_newgame_layout);
		has(classes, ImageView.class, R.id.newgame_class_background, R.id.newgame_class_icon_0, R.id.newgame_class_icon_1,
				R.id.newgame_class_icon_2, R.id.newgame_class_icon_3, R.id.newgame_class_icon_4, R.id.newgame_class_icon_5,
				R.id.newgame_class_icon_6, R.id.newgame_class_icon_7, R.id.newgame_class_icon_8, R.id.newgame_class_icon_9,
				R.id.newgame_class_icon_10, R.id.newgame_class_icon_11);
		has(classes, TextView.class, R.id.newgame_class_info_text, R.id.newgame_class_title_text);
		has(classes, Button.class, R.id.newgame_graph_done_btn);
		has(classes, ListView.class, R.id.class_view_list);

		View dungeons = inflate(R.layout.graphical_newgame_layout_dungeon);
		has(dungeons, ImageView.class, R.id.newgame_dungeon_background, R.id.newgame_dungeon_icon_0, R.id.newgame_dungeon_icon_1,
				R.id.newgame_dungeon_icon_2, R.id.newgame_dungeon_icon_4, R.id.newgame_dungeon_icon_5, R.id.newgame_dungeon_icon_6,
				R.id.newgame_dungeon_icon_7, R.id.newgame_dungeon_icon_8, R.id.newgame_dungeon_icon_9, R.id.newgame_dungeon_icon_10,
				R.id.newgame_dungeon_icon_11, R.id.newgame_dungeon_icon_12, R.id.newgame_dungeon_icon_13,
				R.id.newgame_dungeon_icon_14, R.id.newgame_dungeon_icon_15);
		has(dungeons, TextView.class, R.id.newgame_dungeon_info_text, R.id.newgame_dungeon_title_text);
		has(dungeons, Button.class, R.id.newgame_dungeon_done_btn);
		has(dungeons, ListView.class, R.id.dungeon_view_list);

		View races = inflate(R.layout.graphical_newgame_layout_race);
		has(races, ImageView.class, R.id.newgame_race_icon_0, R.id.newgame_race_icon_1, R.id.newgame_race_icon_2);
		has(races, TextView.class, R.id.newgame_race_info_text, R.id.newgame_race_title, R.id.newgame_race_title_text);
		has(races, Button.class, R.id.newgame_race_done_btn);

		View achievements = inflate(R.layout.achievements_layout);
		has(achievements, Spinner.class, R.id.achievements_type_spinner);
		has(achievements, TextView.class, R.id.achievements_score_data, R.id.achievements_score_title);
		has(achievements, Button.class, R.id.achievements_ok);
		has(achievements, ListView.class, R.id.achievement_info_view);

		View config = inflate(R.layout.config_layout);
		has(config, ImageView.class, R.id.config_dungeon_background);
		has(config, Spinner.class, R.id.config_language_spinner, R.id.config_tilesize_spinner, R.id.config_rotation_spinner,
				R.id.config_hand_spinner, R.id.config_tileset_spinner, R.id.config_anim_spinner, R.id.config_help_spinner,
				R.id.config_sounds_spinner, R.id.config_music_spinner, R.id.config_vibrate_spinner);
		has(config, Button.class, R.id.config_done_btn);

		View debug = inflate(R.layout.debug_layout);
		has(debug, ImageView.class, R.id.debug_dungeon_background);
		has(debug, Spinner.class, R.id.debug_unlock_spinner, R.id.debug_seeall_spinner, R.id.debug_cheatbuttons_spinner,
				R.id.debug_moveanywhere_spinner);
		has(debug, Button.class, R.id.debug_all_on_btn, R.id.debug_done_btn);

		// list rows
		has(inflate(R.layout.achievements_entry_layout), ImageView.class, R.id.achievement_icon);
		has(inflate(R.layout.achievements_entry_layout), TextView.class, R.id.achievement_title, R.id.achievement_text);
		has(inflate(R.layout.endgame_entry_layout), ImageView.class, R.id.endgame_achievement_icon);
		has(inflate(R.layout.endgame_entry_layout), TextView.class, R.id.endgame_achievement_title, R.id.endgame_achievement_text);
		has(inflate(R.layout.abilitylist_entry_layout), ImageView.class, R.id.ability_icon);
		has(inflate(R.layout.abilitylist_entry_layout), TextView.class, R.id.ability_str1);
		has(inflate(R.layout.unlock_entry_layout), ImageView.class, R.id.unlock_icon);
		has(inflate(R.layout.unlock_entry_layout), TextView.class, R.id.unlock_str1);
		// an ArrayAdapter's item layout without a text view id must be a TextView itself
		assertTrue(inflate(R.layout.newgame_spinner_layout) instanceof TextView);
	}

	@Test
	public void formattedStringsTakeTheirArguments() {
		Resources res = activity.getResources();
		// The whole expected string is compared, so both the order and the number of arguments are
		// pinned: 7, 20 and 15 must come out as current, maximum and base health in that order.
		assertEquals("Health: 7 / 20 (base 15)", String.format(res.getString(R.string.player_info_health), 7, 20, 15));
		assertEquals("Disease: -5% max health per hit, for 3 kills",
				String.format(res.getString(R.string.monster_ability_short_desc_disease), 5, 3));
	}

	@Test
	public void tilesAreFoundByTheNamesBitmapFactoryLooksUp() {
		BitmapFactory tiles = BitmapFactory.bitmapFactory(activity);
		Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
		Rect rect = new Rect(0, 0, 96, 96);
		// The Fighter's class icon number is used as the tile number for every scale.
		int icon = DisplayInfo.GetClassIcon(PlayerClass.Fighter);
		// Each row holds a scale, the map tile size expected in the drawable name and the GUI tile
		// size expected. For example, twoTimes must resolve the icon to shroom_tiles_64_<icon> and
		// GUI icon 5 to shroom_gui_tiles_32_5.
		Object[][] scales = {
				{BitmapFactory.BitmapScale.oldTilesOneTimes, 42, 16}, // no smaller map tiles than 42
				{BitmapFactory.BitmapScale.oneTimes, 42, 16},
				{BitmapFactory.BitmapScale.twoTimes, 64, 32},
				{BitmapFactory.BitmapScale.threeTimes, 96, 48}};
		// The finally block sets the scale back to oneTimes, so a failed assertion does not leave
		// the factory at another scale.
		try {
			for (Object[] scale : scales) {
				tiles.SetGridBitmapScale((BitmapFactory.BitmapScale) scale[0]);
				// Drawing is what fills the two caches; the asserts below read the entries these
				// calls leave behind.
				tiles.DrawIconToCanvas(canvas, rect, icon);
				tiles.DrawGUIIconToCanvas(canvas, rect, 5);
				// The scale's name is the failure message, so a mismatch shows which row failed.
				assertEquals(scale[0].toString(), drawable("shroom_tiles_" + scale[1] + "_" + icon), cached(tiles, "iconNumberToDrawableRef").get(icon));
				assertEquals(scale[0].toString(), drawable("shroom_gui_tiles_" + scale[2] + "_5"), cached(tiles, "guiIconNumberToDrawableRef").get(5));
			}
			// a number without a tile draws nothing and is looked up again next time
			tiles.DrawIconToCanvas(canvas, rect, 100000);
			// The cache must store no entry for a number that has no tile, so a miss is looked up
			// again next time.
			assertFalse(cached(tiles, "iconNumberToDrawableRef").containsKey(100000));
		} finally {
			tiles.SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);
		}
	}

	private View inflate(int layout) {
		// Passing a null parent returns the root of the inflated layout itself, which findViewById
		// and the instanceof check then work on.
		return LayoutInflater.from(activity).inflate(layout, null);
	}

	/**
	 * For each id, the resource entry name becomes the failure message; the view must be found
	 * under the root and be an instance of the given type.
	 */
	private static void has(View root, Class<? extends View> type, int... ids) {
		for (int id : ids) {
			String name = root.getResources().getResourceEntryName(id);
			View view = root.findViewById(id);
			assertNotNull(name, view);
			assertTrue(name + " is a " + type.getSimpleName(), type.isInstance(view));
		}
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name, so the assert fails and names the
	 * missing tile. The boxed Integer lets assertEquals compare it as an object with the Integer
	 * value read from the cache map.
	 */
	private Integer drawable(String name) {
		int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
		assertTrue(name, id != 0);
		return id;
	}

	@SuppressWarnings("unchecked")
	private static Map<Integer, Integer> cached(BitmapFactory tiles, String field) {
		return (Map<Integer, Integer>) AppDriver.get(tiles, field);
	}
}
