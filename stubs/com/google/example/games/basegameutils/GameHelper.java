package com.google.example.games.basegameutils;

/**
 * Stand-in for the Play Games sign-in helper library (not the library itself). The app names only
 * its failure reason type.
 */
public class GameHelper
{
	/**
	 * Why a sign-in failed. Sign-in on this machine never fails with an error, so none is made.
	 */
	public static class SignInFailureReason
	{
	}
}
