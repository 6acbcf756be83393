/* Stand-in for Google Play games services' leaderboard: an id and a display name (the stand-in names it by its id). */
package com.google.android.gms.games.leaderboard;

public class Leaderboard
{
	private final String m_sLeaderboardId;
	private final String m_sDisplayName;

	public Leaderboard(String sLeaderboardId, String sDisplayName)
	{
		m_sLeaderboardId = sLeaderboardId;
		m_sDisplayName = sDisplayName;
	}

	public String getLeaderboardId()
	{
		return m_sLeaderboardId;
	}

	public String getDisplayName()
	{
		return m_sDisplayName;
	}
}
