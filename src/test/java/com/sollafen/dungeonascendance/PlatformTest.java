/*
 * Robolectric tests for three things. The backup agent hands the progress database to the file
 * backup helper and restores only the entity under key dbs. The profile asks for a backup only
 * when it writes new records. The default application reports version type 0 and applies the saved
 * language. A shadow of the framework's file backup helper replaces its native calls by appending
 * to two static lists, which setUp empties before each test. tearDown closes the activity and puts
 * back the process default locale, which chooseLanguage changes.
 */
package com.sollafen.dungeonascendance;

import android.app.backup.BackupManager;
import android.content.res.Resources;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Android backup of the progress database, and the application class: the free
 * version type and the saved language choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformTest.RecordingFileBackupHelper.class)
public class PlatformTest {

	/**
	 * The framework's file backup helper does its file work natively; this records what it is asked
	 * to back up (key=path) and which files it is asked to restore.
	 */
	@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
	public static class RecordingFileBackupHelper {
		/**
		 * Static because the shadowed native methods are static; the lists outlive a single test,
		 * which is why setUp clears them.
		 */
		static final List<String> backedUp = new ArrayList<>();
		static final List<String> restored = new ArrayList<>();

		@Implementation
		protected static int performBackup_native(FileDescriptor oldState, long data, FileDescriptor newState, String[] files, String[] keys) {
			// keys and files are paired by index, so each backed-up file is recorded as one
			// "key=path" string.
			for (int i = 0; i < files.length; i++) backedUp.add(keys[i] + "=" + files[i]);
			// Returns 0 in place of the native result, and the agent carries on as if the write
			// succeeded.
			return 0;
		}

		@Implementation
		protected static int writeFile_native(long ptr, String filename, long backupReader) {
			// filename is the destination the helper resolved for a restored entity; the test
			// expects the database's absolute path here.
			restored.add(filename);
			return 0;
		}
	}

	private ActivityController<DungeonClearerActivity> controller;
	private Locale defaultLocale;

	@Before
	public void setUp() {
		RecordingFileBackupHelper.backedUp.clear();
		RecordingFileBackupHelper.restored.clear();
		// Saved because choosing a language sets the process-wide default locale, which tearDown
		// restores so later tests start from the same locale.
		defaultLocale = Locale.getDefault();
	}

	@After
	public void tearDown() {
		AppDriver.close(controller);
		Locale.setDefault(defaultLocale);
	}

	@Test
	public void backupAgentBacksUpAndRestoresTheDatabaseUnderKeyDbs() throws IOException {
		controller = AppDriver.start();
		// Resolved through the running activity, so the path matches the file the app actually
		// opened.
		String database = controller.get().getDatabasePath("dungeonClearerDatabase").getAbsolutePath();
		// Built through BackupAgentController so the agent has a context, which getCacheDir below
		// needs.
		DungeonAscendanceBackupAgent agent = BackupAgentController.of(new DungeonAscendanceBackupAgent()).create().get();
		// The same new-state descriptor is passed to both onBackup and onRestore.
		ParcelFileDescriptor newState = ParcelFileDescriptor.open(new File(agent.getCacheDir(), "backup_state"),
				ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);

		// No old state is passed, as on a first backup.
		agent.onBackup(null, BackupDataOutputFactory.newInstance(), newState);
		assertEquals(Collections.singletonList("dungeonClearerDatabase=" + database), RecordingFileBackupHelper.backedUp);

		// Two entities carry the same file name under the prefixes files: and dbs:; 15 is passed
		// as the app version code.
		agent.onRestore(BackupDataInputBuilder.newBuilder()
				.addEntity(BackupDataEntity.create("files:dungeonClearerDatabase", new byte[] {1, 2}))
				.addEntity(BackupDataEntity.create("dbs:dungeonClearerDatabase", new byte[] {1, 2}))
				.build(), 15, newState);
		assertEquals("only the entity under key dbs", Collections.singletonList(database), RecordingFileBackupHelper.restored);
		newState.close();
	}

	@Test
	public void profileRequestsBackupWhenItWritesNewProgress() {
		controller = AppDriver.start();
		// The shadow counts dataChanged calls, and the count keeps running across the restart
		// below, so each assertion checks a running total.
		BackupManager backup = new BackupManager(controller.get());
		assertEquals("the new profile's records", 1, shadowOf(backup).getDataChangedCount());

		AppDriver.close(controller);
		// A restart loads the existing profile; reading stored records must not request another
		// backup.
		controller = AppDriver.start();
		assertEquals("nothing new at a later start", 1, shadowOf(backup).getDataChangedCount());

		PlayerProfile profile = controller.get().GetPlayerProfile();
		profile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel8");
		// The second call finds the achievement already granted, so the count rises by one, not
		// two.
		profile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel8");
		assertEquals("an achievement, once", 2, shadowOf(backup).getDataChangedCount());
	}

	@Test
	public void realAppIsFreeAndAppliesTheSavedLanguage() {
		// No application is configured for this test, so Robolectric creates the manifest's own
		// class.
		DungeonClearerApplication app = (DungeonClearerApplication) RuntimeEnvironment.getApplication();
		assertEquals(DungeonClearerApplication.class, app.getClass());
		assertEquals(0, app.GetVersionType());

		controller = AppDriver.start();
		chooseLanguage(3); // German
		// The choice is stored under prefLocale as a bare language code.
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("prefLocale", null));
		assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
		assertEquals("de", Locale.getDefault().getLanguage());

		chooseLanguage(0); // automatic: the device's language
		// Automatic drops the saved language, so the app's resources follow the system
		// configuration again.
		assertEquals(Resources.getSystem().getConfiguration().locale, app.getResources().getConfiguration().locale);
	}

	/** Picks a language on the config screen, opened from the main menu, and taps Done. */
	private void chooseLanguage(int position) {
		DungeonClearerActivity main = controller.get();
		// Text shown over the map view is dismissed first so the menu button's click reaches the
		// main menu.
		AppDriver.dismissText(main.findViewById(R.id.snake));
		main.findViewById(R.id.mainmenu_config_btn).performClick();
		AppDriver.setConfig(main, R.id.config_language_spinner, position);
	}
}
