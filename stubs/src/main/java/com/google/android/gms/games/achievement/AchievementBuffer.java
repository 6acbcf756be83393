/* Stand-in for Google Play games services' achievement buffer: a fixed list of achievements. */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer
{
	private final List<Achievement> m_achievements;

	public AchievementBuffer(List<Achievement> achievements)
	{
		m_achievements = new ArrayList<Achievement>(achievements);
	}

	public int getCount()
	{
		return m_achievements.size();
	}

	public Achievement get(int nIndex)
	{
		return m_achievements.get(nIndex);
	}

	/** Releases the buffer's data; the count is 0 afterwards. */
	public void release()
	{
		m_achievements.clear();
	}
}
