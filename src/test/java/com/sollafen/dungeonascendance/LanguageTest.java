package com.sollafen.dungeonascendance;

import android.content.res.Configuration;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The config screen's language choice: German picked there is what the app shows from
 * then on, and again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	private ActivityController<DungeonClearerActivity> controller;

	@After
	public void close() {
		AppDriver.close(controller);
	}

	@Test
	public void germanChosenInConfigShowsGermanNowAndOnTheNextStart() {
		controller = AppDriver.start();
		DungeonClearerActivity main = controller.get();
		AppDriver.dismissText(main.findViewById(R.id.snake));
		main.findViewById(R.id.mainmenu_config_btn).performClick();
		AppDriver.setConfig(main, R.id.config_language_spinner, 3);

		// Back on the main menu, the next screen opened comes up in German.
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		GraphicalNewGameActivity classes = AppDriver.openStarted(main, GraphicalNewGameActivity.class, DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
		assertEquals("Fertig", ((Button) classes.findViewById(R.id.newgame_graph_done_btn)).getText().toString());
		AppDriver.close(controller);

		// The choice is kept: a new process starts in English and the application applies the saved
		// choice, so the next start's main menu is German.
		DungeonClearerApplication application = (DungeonClearerApplication) main.getApplication();
		Configuration english = new Configuration(application.getResources().getConfiguration());
		english.locale = Locale.ENGLISH;
		application.getResources().updateConfiguration(english, null);
		application.onCreate();
		controller = AppDriver.start();
		assertEquals("Neues Spiel", ((Button) controller.get().findViewById(R.id.mainmenu_newgame_btn)).getText().toString());
	}
}
