/* Stand-in for Google Play services' connection result: the reason a connection failed (the stand-in never fails, so it never makes one). */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult
{
	private final int m_nErrorCode;

	public ConnectionResult(int nErrorCode)
	{
		m_nErrorCode = nErrorCode;
	}

	public int getErrorCode()
	{
		return m_nErrorCode;
	}

	/** The stand-in carries no resolution screen. */
	public boolean hasResolution()
	{
		return false;
	}

	public void startResolutionForResult(Activity activity, int nRequestCode) throws IntentSender.SendIntentException
	{
		throw new IntentSender.SendIntentException("games: no resolution in the stand-in (error " + m_nErrorCode + ")");
	}
}
