package com.google.android.gms.games.snapshot;

/**
 * Stand-in for the Play Games services library's opened snapshot (not the library itself): its
 * metadata and its contents, which writeBytes replaces until commitAndClose stores them.
 */
public class Snapshot
{
	private final SnapshotMetadata mMetadata;
	private byte[] mContents;

	Snapshot(SnapshotMetadata metadata, byte[] contents)
	{
		mMetadata = metadata;
		mContents = contents;
	}

	SnapshotMetadata getMetadata()
	{
		return mMetadata;
	}

	public byte[] readFully()
	{
		return mContents;
	}

	public void writeBytes(byte[] content)
	{
		mContents = content;
	}
}
