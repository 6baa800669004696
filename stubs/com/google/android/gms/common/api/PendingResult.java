package com.google.android.gms.common.api;

/**
 * Stand-in for the Play Games services library's pending result (not the library itself): await()
 * does the call's work on the calling thread and returns its result.
 */
public interface PendingResult<R>
{
	R await();
}
