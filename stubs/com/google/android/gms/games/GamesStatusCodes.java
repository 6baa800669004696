package com.google.android.gms.games;

/**
 * Stand-in for the Play Games services library's status codes (not the library itself). Only the
 * codes the app tests are here; their values are this stand-in's own.
 */
public class GamesStatusCodes
{
	public static final int STATUS_OK = 0;
	/** No snapshot has the requested name, and creating it was not asked for. */
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 1;
	/** The snapshot exists but its stored contents could not be read. */
	public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 2;
	/** Two versions of a snapshot disagree. Snapshots kept on one machine never do. */
	public static final int STATUS_SNAPSHOT_CONFLICT = 3;
}
