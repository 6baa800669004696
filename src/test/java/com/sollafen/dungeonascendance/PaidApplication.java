package com.sollafen.dungeonascendance;

/**
 * Test-only application that answers the version type a test asks for (1 = paid by default), so
 * that tests reach what the free version's purchase check blocks. Use it with
 * {@code @Config(application = PaidApplication.class)}; main code never sees it.
 */
public class PaidApplication extends DungeonClearerApplication {

	static int versionType = 1;

	@Override
	public int GetVersionType() {
		return versionType;
	}
}
