/* Stand-in for Google Play services' API token: names an API a client is built for (here only Games.API). */
package com.google.android.gms.common.api;

public final class Api
{
	private final String m_sName;

	public Api(String sName)
	{
		m_sName = sName;
	}

	@Override
	public String toString()
	{
		return m_sName;
	}
}
