package com.google.android.gms.games.snapshot;

/**
 * Stand-in for the Play Games services library's snapshot metadata (not the library itself): the
 * snapshot's name and its description.
 */
public class SnapshotMetadata
{
	private final String mUniqueName;
	private final String mDescription;

	SnapshotMetadata(String uniqueName, String description)
	{
		mUniqueName = uniqueName;
		mDescription = description;
	}

	String getUniqueName()
	{
		return mUniqueName;
	}

	String getDescription()
	{
		return mDescription;
	}
}
