package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the app under Robolectric as a user and Android would.
 */
final class AppDriver {

	/** The activities openStarted built, closed by the next close(). */
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	private AppDriver() {
	}

	/** Starts the launcher activity and takes it to resumed, doing the host's part for the music. */
	static ActivityController<DungeonClearerActivity> start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(DungeonClearerActivity.class).setup();
	}

	/** Takes every activity openStarted built, then this one (if any), through pause, stop and destroy, so their databases close. */
	static void close(ActivityController<? extends Activity> controller) {
		List<ActivityController<? extends Activity>> steps = new ArrayList<>(opened);
		opened.clear();
		for (ActivityController<? extends Activity> step : steps) destroy(step);
		if (controller != null) destroy(controller);
	}

	private static void destroy(ActivityController<? extends Activity> controller) {
		controller.pause().stop().destroy();
	}

	/** The map view's mode: 2 in play, 3 after a death, 4 after a win, 5 at the main menu. */
	static int mode(MapView map) {
		return (Integer) get(map, "mMode");
	}

	/** Reads a field of the object, private or inherited. */
	static Object get(Object target, String field) {
		try {
			Class<?> type = target.getClass();
			while (true) {
				try {
					Field f = type.getDeclaredField(field);
					f.setAccessible(true);
					return f.get(target);
				} catch (NoSuchFieldException e) {
					type = type.getSuperclass();
					if (type == null) throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that the caller started for a result, as Android would. */
	static <T extends Activity> T openStarted(Activity caller, Class<T> type, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Hands the finished activity's result back to its caller, as Android would. */
	static void returnResult(Activity caller, Activity finished, int requestCode) {
		ShadowActivity shadow = shadowOf(finished);
		shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadow.getResultCode(), shadow.getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** A finger that goes down and up at one point of the view. */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A finger held down for 600 ms, then lifted. The map view times the hold with the wall clock
	 * (System.currentTimeMillis), so the wait is real; its refresh loop then sees the long press.
	 */
	static void longPress(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the centre of a map square. */
	static void tapSquare(MapView map, Coordinate square) {
		Coordinate xy = map.getXYFromGrid(square.x, square.y);
		tap(map, xy.x, xy.y);
	}

	/** Taps the square to the right of the player. */
	static void tapNextToPlayer(DungeonClearerActivity main) {
		Coordinate where = main.gameC.GetPlayer().MapLocation();
		tapSquare(main.findViewById(R.id.snake), new Coordinate(where.x + 1, where.y));
	}

	/** Whether the map shows a text screen. */
	static boolean textShown(MapView map) {
		return (Boolean) get(map, "textScreenDisplayed");
	}

	/** Taps through the text screens on show until none is left. */
	static void dismissText(MapView map) {
		for (int i = 0; i < 20 && textShown(map); i++) tap(map, 10, 10);
		assertFalse("a text screen stays", textShown(map));
	}

	/** The rows of the text screen on show, or none. */
	static List<String> shownText(Activity main) {
		List<String> rows = new ArrayList<>();
		ListView list = main.findViewById(R.id.view_list);
		if (list.getVisibility() != View.VISIBLE) return rows;
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((MonsterInfoData) list.getAdapter().getItem(i)).textString);
		return rows;
	}

	/** From the main menu, takes the new-game wizard with these class and dungeon icons into play and taps away the help. */
	static void newGame(DungeonClearerActivity main, int classIcon, int dungeonIcon) {
		MapView map = main.findViewById(R.id.snake);
		dismissText(map);
		main.findViewById(R.id.mainmenu_newgame_btn).performClick();
		GraphicalNewGameActivity classes = openStarted(main, GraphicalNewGameActivity.class,
				DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
		classes.findViewById(classIcon).performClick();
		classes.findViewById(R.id.newgame_graph_done_btn).performClick();
		returnResult(main, classes, DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
		GraphicalNewGameActivityDungeon dungeons = openStarted(main, GraphicalNewGameActivityDungeon.class,
				DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON);
		dungeons.findViewById(dungeonIcon).performClick();
		dungeons.findViewById(R.id.newgame_dungeon_done_btn).performClick();
		returnResult(main, dungeons, DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON);
		assertEquals(2, mode(map));
		dismissText(map);
	}

	/** New game from the main menu: Fighter in the Tutorial, with its help pages tapped away. */
	static void startTutorial(DungeonClearerActivity main) {
		newGame(main, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_0);
	}

	/** On the config screen the main activity started, sets spinners (id, position pairs), taps Done and hands the result back. */
	static void setConfig(DungeonClearerActivity main, int... spinnerPositions) {
		ConfigActivity config = openStarted(main, ConfigActivity.class, DungeonClearerActivity.ACTIVITY_CONFIG);
		for (int i = 0; i < spinnerPositions.length; i += 2) {
			((Spinner) config.findViewById(spinnerPositions[i])).setSelection(spinnerPositions[i + 1]);
		}
		config.findViewById(R.id.config_done_btn).performClick();
		returnResult(main, config, DungeonClearerActivity.ACTIVITY_CONFIG);
	}

	/** The alert dialog on show, checked to ask this question. */
	static AlertDialog latestDialog(int question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(dialog.getContext().getString(question), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** Taps one of the dialog's buttons. */
	static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The progress database the main activity opened. */
	static HighScoreDatabase database(DungeonClearerActivity main) {
		return (HighScoreDatabase) get(main, "playerDatabase");
	}

	/** The sound effects pool of the game's sound manager. */
	static ShadowSoundPool soundPool(GameController game) {
		return shadowOf((SoundPool) get(game.soundManager, "mSoundPool"));
	}

	/** Whether the game played this sound effect. */
	static boolean played(GameController game, int rawSound) {
		return soundPool(game).wasResourcePlayed(rawSound);
	}

	/** A seen, walkable square next to the player with nothing on it. */
	static Coordinate freeSquareNextToPlayer(GameController game) {
		MapLevel level = game.GetMapLevel();
		Coordinate player = game.GetPlayer().MapLocation();
		for (Coordinate c : level.GetAdjacentSquares(player)) {
			if (!c.equals(player) && level.IsWalkable(c) && level.SquareSeen(c)
					&& level.MonsterAtLocation(c) == null && level.ObjectAtLocation(c) == null) return c;
		}
		throw new AssertionError("no free square next to the player");
	}

	/** Moves the monster next to the player and refreshes the noted squares, as a monster's own move does. */
	static void moveNextToPlayer(GameController game, Monster monster) {
		monster.SetMapLocation(freeSquareNextToPlayer(game));
		game.RefreshNotedSquaresList();
	}

	/**
	 * Brings the monster next to a level 10 player at 1 hitpoint and strikes it; a first tap on a
	 * monster that is not the noted one only notes it.
	 */
	static void killNextToPlayer(DungeonClearerActivity main, Monster monster) {
		GameController game = main.gameC;
		MapView map = main.findViewById(R.id.snake);
		game.GetPlayer().DebugSetLevel(10);
		moveNextToPlayer(game, monster);
		monster.SetHitpoints(1);
		tapSquare(map, monster.MapLocation());
		if (monster.Alive()) {
			dismissText(map);
			tapSquare(map, monster.MapLocation());
		}
		assertFalse(monster.Alive());
		assertTrue(game.GetPlayer().Alive());
	}
}
