/* Stand-in for Google Play services' connection result: the reason a connection failed (the stand-in never fails, so it never makes one). */
package com.google.android.gms.common;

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
}
