/* Stand-in for the platform SDK's ChannelBuddyList: friends who play the game and friends who don't. */
package net.zalvovan.m.platform.api.model;

import java.util.List;

public class ChannelBuddyList
{
	private final List<ChannelBuddy> playedList;
	private final List<ChannelBuddy> unplayedList;

	public ChannelBuddyList(List<ChannelBuddy> playedList, List<ChannelBuddy> unplayedList)
	{
		this.playedList = playedList;
		this.unplayedList = unplayedList;
	}

	public List<ChannelBuddy> getPlayedList()
	{
		return playedList;
	}

	public List<ChannelBuddy> getUnplayedList()
	{
		return unplayedList;
	}
}
