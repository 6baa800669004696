package com.sollafen.dungeonascendance;

import android.content.res.Configuration;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The config screen's language choice (issue 11): German picked there is what the app shows from
 * then on, and again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void germanChosenInConfigShowsGermanNowAndOnTheNextStart() {
		ActivityController<DungeonClearerActivity> controller = AppDriver.start();
		DungeonClearerActivity main = controller.get();
		MapView map = main.findViewById(R.id.snake);
		while ((Boolean) AppDriver.get(map, "textScreenDisplayed")) AppDriver.tap(map, 10, 10);

		main.findViewById(R.id.mainmenu_config_btn).performClick();
		ConfigActivity config = AppDriver.openStarted(main, ConfigActivity.class, DungeonClearerActivity.ACTIVITY_CONFIG);
		((Spinner) config.findViewById(R.id.config_language_spinner)).setSelection(3);
		config.findViewById(R.id.config_done_btn).performClick();
		AppDriver.returnResult(main, config, DungeonClearerActivity.ACTIVITY_CONFIG);

		// Back on the main menu, the next screen opened comes up in German.
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		GraphicalNewGameActivity classes = AppDriver.openStarted(main, GraphicalNewGameActivity.class, DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
		assertEquals("Fertig", ((Button) classes.findViewById(R.id.newgame_graph_done_btn)).getText().toString());
		controller.pause().stop().destroy();

		// The choice is kept: a new process starts in English and the application applies the saved
		// choice, so the next start's main menu is German.
		DungeonClearerApplication application = (DungeonClearerApplication) main.getApplication();
		Configuration english = new Configuration(application.getResources().getConfiguration());
		english.locale = Locale.ENGLISH;
		application.getResources().updateConfiguration(english, null);
		application.onCreate();
		DungeonClearerActivity next = AppDriver.start().get();
		assertEquals("Neues Spiel", ((Button) next.findViewById(R.id.mainmenu_newgame_btn)).getText().toString());
	}
}
