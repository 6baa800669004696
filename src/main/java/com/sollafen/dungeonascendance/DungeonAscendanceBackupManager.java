package com.sollafen.dungeonascendance;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DungeonAscendanceBackupManager {

	private static final String TAG = "DungeonAscendanceBackupManager";
	private Context context;

	/*
	 * Construct BackupManager wrapper object.
	 *
	 * @param context any Context, actually; it only needs Application context
	 */
	DungeonAscendanceBackupManager(Context context) {
		this.context = context;
	}

	/*
	 * Reflection DATA_CHANGED passthrough to request a backup on all changes to local data.
	 * This uses reflection methods to avoid having exceptions drop if the target platform
	 * does not support the BackupManager mechanism - it will just silently do nothing.
	 */
	void dataChanged() {
		try {
			// Looked up by name so this class still loads where BackupManager does not exist.
			Class<?> manager = Class.forName("android.app.backup.BackupManager");
			Constructor<?> constructor = manager.getConstructor(Context.class);
			// A new BackupManager is created on every call.
			Object backupManager = constructor.newInstance(context);
			Method dataChanged = manager.getMethod("dataChanged");
			// dataChanged takes no arguments, hence the empty array.
			dataChanged.invoke(backupManager, new Object[0]);
			Logger.Log().LogEntry(TAG, "dataChanged: backup requested", LogLevel.Low);

		} catch (ClassNotFoundException e) {
			// we're running on a platform that doesn't support backup, nothing to do
			Logger.Log().LogEntry(TAG, "dataChanged: No backup manager found", LogLevel.Low);

		} catch (Throwable t) {
			// Found the backup manager class but something went wrong trying to schedule the backup
			Logger.Log().LogEntry(TAG, "dataChanged: Scheduling backup failed " + t, LogLevel.Low);
		}
	}
}
