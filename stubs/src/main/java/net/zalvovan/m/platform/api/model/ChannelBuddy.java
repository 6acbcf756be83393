/* Stand-in for the platform SDK's ChannelBuddy: a friend as the sign-in channel knows them (the same fields as ChannelUser). */
package net.zalvovan.m.platform.api.model;

public class ChannelBuddy extends ChannelUser
{
	public ChannelBuddy(String userKey, String channelUserKey, Profile profile)
	{
		super(userKey, channelUserKey, profile);
	}
}
