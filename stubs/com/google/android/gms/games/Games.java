package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Stand-in for the Play Games services library's entry point (not the library itself): it holds
 * the snapshot calls.
 */
public class Games
{
	public static final Snapshots Snapshots = new Snapshots();
}
