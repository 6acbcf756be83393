/* Stand-in for Google Play games services' player: only the display name. */
package com.google.android.gms.games;

public class Player
{
	private final String m_sDisplayName;

	public Player(String sDisplayName)
	{
		m_sDisplayName = sDisplayName;
	}

	public String getDisplayName()
	{
		return m_sDisplayName;
	}
}
