package com.google.android.gms.games.snapshot;

/**
 * Stand-in for the Play Games services library's metadata change (not the library itself): the
 * metadata fields a commit sets. A field left unset keeps its stored value.
 */
public class SnapshotMetadataChange
{
	private final String mDescription;

	SnapshotMetadataChange(String description)
	{
		mDescription = description;
	}

	String getDescription()
	{
		return mDescription;
	}

	public static class Builder
	{
		private String mDescription = null;

		public Builder setDescription(String description)
		{
			mDescription = description;
			return this;
		}

		public SnapshotMetadataChange build()
		{
			return new SnapshotMetadataChange(mDescription);
		}
	}
}
