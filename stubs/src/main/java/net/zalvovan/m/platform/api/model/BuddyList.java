/* Stand-in for the platform SDK's BuddyList: friends who play the game and friends who don't. */
package net.zalvovan.m.platform.api.model;

import java.util.List;

public class BuddyList
{
	private final List<Buddy> playedList;
	private final List<Buddy> unplayedList;

	public BuddyList(List<Buddy> playedList, List<Buddy> unplayedList)
	{
		this.playedList = playedList;
		this.unplayedList = unplayedList;
	}

	public List<Buddy> getPlayedList()
	{
		return playedList;
	}

	public List<Buddy> getUnplayedList()
	{
		return unplayedList;
	}
}
