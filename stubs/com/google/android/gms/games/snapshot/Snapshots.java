package com.google.android.gms.games.snapshot;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the Play Games services library's snapshot calls (not the library itself). Each
 * named snapshot is kept on this machine in the app's files folder, as snapshots/<name>/contents
 * and snapshots/<name>/metadata, so a commit followed by an open gives back what was committed.
 */
public class Snapshots
{
	private static final String TAG = "Snapshots";

	private static final String FOLDER_NAME = "snapshots";
	private static final String CONTENTS_FILE = "contents";
	private static final String METADATA_FILE = "metadata";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_LAST_MODIFIED = "lastModifiedTimestamp";

	public static class OpenSnapshotResult
	{
		private final Status mStatus;
		private final Snapshot mSnapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot)
		{
			mStatus = new Status(statusCode);
			mSnapshot = snapshot;
		}

		public Status getStatus()
		{
			return mStatus;
		}

		public Snapshot getSnapshot()
		{
			return mSnapshot;
		}

		/**
		 * Snapshots kept on one machine have a single version, so there is never a conflicting one.
		 */
		public Snapshot getConflictingSnapshot()
		{
			return null;
		}

		public String getConflictId()
		{
			return null;
		}
	}

	/**
	 * Opens the named snapshot. A missing one is created when createIfNotFound is set: it starts
	 * empty and is kept on disk from its first commit.
	 */
	public PendingResult<OpenSnapshotResult> open(final GoogleApiClient client, final String name, final boolean createIfNotFound)
	{
		return new PendingResult<OpenSnapshotResult>()
		{
			@Override
			public OpenSnapshotResult await()
			{
				return openSnapshot(client, name, createIfNotFound);
			}
		};
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata)
	{
		return open(client, metadata.getUniqueName(), false);
	}

	/**
	 * Stores the snapshot's contents and its metadata, with the change applied and the time of
	 * this commit as the last modified time. A failed write is only logged.
	 */
	public synchronized void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange)
	{
		SnapshotMetadata metadata = snapshot.getMetadata();
		String description = metadataChange.getDescription();
		if (description == null) description = metadata.getDescription();

		File folder = snapshotFolder(client, metadata.getUniqueName());
		folder.mkdirs();
		try
		{
			writeFile(new File(folder, CONTENTS_FILE), snapshot.readFully());

			Properties stored = new Properties();
			stored.setProperty(KEY_DESCRIPTION, description);
			stored.setProperty(KEY_LAST_MODIFIED, Long.toString(System.currentTimeMillis()));
			FileOutputStream out = new FileOutputStream(new File(folder, METADATA_FILE));
			try
			{
				stored.store(out, null);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			Log.w(TAG, "Unable to commit snapshot " + metadata.getUniqueName() + ": " + e.getMessage());
		}
	}

	/**
	 * Keeps the chosen snapshot's contents under its name and opens it again.
	 */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot)
	{
		commitAndClose(client, snapshot, new SnapshotMetadataChange.Builder().build());
		return open(client, snapshot.getMetadata().getUniqueName(), false);
	}

	/**
	 * Closes an opened snapshot without storing it. Nothing is held open here, so the stored
	 * snapshot is left as it was.
	 */
	public void discardAndClose(GoogleApiClient client, Snapshot snapshot)
	{
	}

	private synchronized OpenSnapshotResult openSnapshot(GoogleApiClient client, String name, boolean createIfNotFound)
	{
		File folder = snapshotFolder(client, name);
		File contentsFile = new File(folder, CONTENTS_FILE);

		if (!contentsFile.exists())
		{
			if (!createIfNotFound)
			{
				return new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null);
			}
			return new OpenSnapshotResult(GamesStatusCodes.STATUS_OK,
					new Snapshot(new SnapshotMetadata(name, ""), new byte[0]));
		}

		try
		{
			Properties stored = new Properties();
			FileInputStream in = new FileInputStream(new File(folder, METADATA_FILE));
			try
			{
				stored.load(in);
			}
			finally
			{
				in.close();
			}
			SnapshotMetadata metadata = new SnapshotMetadata(name, stored.getProperty(KEY_DESCRIPTION, ""));

			return new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(metadata, readFile(contentsFile)));
		}
		catch (IOException e)
		{
			// The snapshot is still handed back, empty, so that it can be written over.
			Log.w(TAG, "Unable to read snapshot " + name + ": " + e.getMessage());
			return new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE,
					new Snapshot(new SnapshotMetadata(name, ""), new byte[0]));
		}
	}

	private static File snapshotFolder(GoogleApiClient client, String name)
	{
		return new File(new File(client.getContext().getFilesDir(), FOLDER_NAME), name);
	}

	private static byte[] readFile(File file) throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				bytes.write(buffer, 0, count);
			}
			return bytes.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	private static void writeFile(File file, byte[] contents) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(contents);
		}
		finally
		{
			out.close();
		}
	}
}
