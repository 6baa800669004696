package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in base activity library (not the library itself). Sign-in is
 * kept on this machine: a sign-in the user asks for succeeds and is remembered in the app's shared
 * preferences, so at each start a player who signed in before is signed in silently, and any other
 * player is reported as a failed silent sign-in. Sign-out forgets it.
 */
public abstract class BaseGameActivity extends Activity
{
	private static final String PREFS_NAME = "BaseGameActivity";
	private static final String KEY_SIGNED_IN = "signedIn";

	private GoogleApiClient mApiClient;
	private boolean mSignedIn = false;

	/**
	 * @param requestedClients The clients the activity uses. Every client this stand-in has is
	 * always available, so the value is not needed.
	 */
	protected BaseGameActivity(int requestedClients)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mApiClient = new GoogleApiClient(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mSignedIn = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SIGNED_IN, false);
		if (mSignedIn)
		{
			onSignInSucceeded();
		}
		else
		{
			onSignInFailed();
		}
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	protected boolean isSignedIn()
	{
		return mSignedIn;
	}

	protected void beginUserInitiatedSignIn()
	{
		setSignedIn(true);
		onSignInSucceeded();
	}

	protected void signOut()
	{
		setSignedIn(false);
	}

	protected GoogleApiClient getApiClient()
	{
		return mApiClient;
	}

	/**
	 * Sign-in on this machine never fails with an error: a player who is not signed in is reported
	 * without one.
	 */
	protected GameHelper.SignInFailureReason getSignInError()
	{
		return null;
	}

	private void setSignedIn(boolean signedIn)
	{
		mSignedIn = signedIn;
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_SIGNED_IN, signedIn);
		editor.commit();
	}
}
