/*
 * Launches the app the way a launcher would, by asking the package manager for the launcher
 * activity and building it with Robolectric. It then prints the map view's mode, whether the main
 * menu shows, and the visible buttons found by a recursive walk.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * Starts the app the way a launcher does, under Robolectric, and prints what the screen shows:
 * mvn -B -q test -Dtest=StartApp
 * The host's part is the media information that Robolectric's MediaPlayer needs for the music.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Robolectric's MediaPlayer needs media information for each source; every source here
		// gets a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// The activity is resolved from the launcher intent, so the test names no activity class
		// itself.
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, as a real launch does.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		Activity activity = controller.get();

		MapView map = activity.findViewById(R.id.snake);
		// mMode is private, so it is read through reflection.
		Field mode = MapView.class.getDeclaredField("mMode");
		mode.setAccessible(true);
		System.out.println("Started " + info.activityInfo.name + ", view mode " + mode.getInt(map));
		ViewGroup menu = activity.findViewById(R.id.view_mainmenu_screen);
		System.out.println("Main menu " + (menu.isShown() ? "shown" : "hidden") + "; buttons:");
		PrintButtons(menu);
		AppDriver.close(controller);
	}

	/**
	 * Walks the tree depth-first in child order, printing each button that is shown. isShown()
	 * also needs every ancestor visible, so buttons under a hidden group are left out.
	 */
	private static void PrintButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && child.isShown()) {
				System.out.println("  [" + ((Button) child).getText() + "]");
			} else if (child instanceof ViewGroup) {
				PrintButtons((ViewGroup) child);
			}
		}
	}
}
