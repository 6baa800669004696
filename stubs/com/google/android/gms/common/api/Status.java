package com.google.android.gms.common.api;

/**
 * Stand-in for the Play Games services library's call status (not the library itself). The codes
 * are the GamesStatusCodes constants.
 */
public class Status
{
	private final int mStatusCode;

	public Status(int statusCode)
	{
		mStatusCode = statusCode;
	}

	public int getStatusCode()
	{
		return mStatusCode;
	}
}
