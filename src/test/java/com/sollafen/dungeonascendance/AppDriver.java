package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the app under Robolectric as a user and Android would.
 */
final class AppDriver {

	private AppDriver() {
	}

	/** Starts the launcher activity and takes it to resumed, doing the host's part for the music. */
	static ActivityController<DungeonClearerActivity> start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(DungeonClearerActivity.class).setup();
	}

	static int mode(MapView map) {
		return (Integer) get(map, "mMode");
	}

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
		return Robolectric.buildActivity(type, started.intent).setup().get();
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
}
