/* Stand-in for Google Play games services' leaderboard buffer: a fixed list of leaderboards. */
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardBuffer
{
	private final List<Leaderboard> m_leaderboards;

	public LeaderboardBuffer(List<Leaderboard> leaderboards)
	{
		m_leaderboards = new ArrayList<Leaderboard>(leaderboards);
	}

	public int getCount()
	{
		return m_leaderboards.size();
	}

	public Leaderboard get(int nIndex)
	{
		return m_leaderboards.get(nIndex);
	}

	/** Releases the buffer's data; the count is 0 afterwards. */
	public void release()
	{
		m_leaderboards.clear();
	}
}
