/* Stand-in for Google Play games services' activity result codes: the code a games screen returns when the user signed out there. */
package com.google.android.gms.games;

public final class GamesActivityResultCodes
{
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
