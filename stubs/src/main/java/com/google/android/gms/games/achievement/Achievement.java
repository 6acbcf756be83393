/* Stand-in for Google Play games services' achievement: an id and a name (the stand-in names it by its id). */
package com.google.android.gms.games.achievement;

public class Achievement
{
	private final String m_sAchievementId;
	private final String m_sName;

	public Achievement(String sAchievementId, String sName)
	{
		m_sAchievementId = sAchievementId;
		m_sName = sName;
	}

	public String getAchievementId()
	{
		return m_sAchievementId;
	}

	public String getName()
	{
		return m_sName;
	}
}
