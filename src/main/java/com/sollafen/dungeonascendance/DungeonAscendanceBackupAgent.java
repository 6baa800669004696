package com.sollafen.dungeonascendance;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Backs up the single database file under the helper key "dbs". Restore matches data by that key,
 * so it must stay the same.
 */
public class DungeonAscendanceBackupAgent extends BackupAgentHelper {

	private static final String TAG = "DungeonAscendanceBackupAgent";

	/*
	 * Create our backup Agent helper for the database file, registered under the key "dbs".
	 */
	@Override
	public void onCreate() {
		// FileBackupHelper resolves this name against getFilesDir, which is overridden below. The
		// name must match the database's file name.
		FileBackupHelper dbs = new FileBackupHelper(this, "dungeonClearerDatabase");
		addHelper("dbs", dbs);
	}

	/*
	 * Sets this Backup Agent's root folder to the database directory so the file
	 * helper resolves the database file there.
	 */
	@Override
	public File getFilesDir() {
		File path = getDatabasePath("dungeonClearerDatabase");
		return path.getParentFile();
	}

	/*
	 * Logs the backup request and hands it to the registered helpers.
	 */
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {

		Logger.Log().LogEntry(TAG, "onBackup: backup called by BackupManager", LogLevel.Low);
		super.onBackup(oldState, data, newState);
	}

	/*
	 * Logs the restore request and hands it to the registered helpers.
	 */
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {

		Logger.Log().LogEntry(TAG, "onRestore: restore called by BackupManager", LogLevel.Low);
		super.onRestore(data, appVersionCode, newState);
	}

}
