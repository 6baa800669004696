package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for the Play Games services library's client (not the library itself). Calls made
 * through it are served on this machine, so it only carries the context whose storage they use.
 */
public class GoogleApiClient
{
	private final Context mContext;

	public GoogleApiClient(Context context)
	{
		mContext = context;
	}

	public Context getContext()
	{
		return mContext;
	}
}
