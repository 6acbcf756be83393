/* Stand-in for the platform SDK's ChannelUser: the signed-in user as the sign-in channel knows them. */
package net.zalvovan.m.platform.api.model;

public class ChannelUser
{
	private final String userKey;
	private final String channelUserKey;
	private final Profile profile;

	public ChannelUser(String userKey, String channelUserKey, Profile profile)
	{
		this.userKey = userKey;
		this.channelUserKey = channelUserKey;
		this.profile = profile;
	}

	public String getUserKey()
	{
		return userKey;
	}

	public String getChannelUserKey()
	{
		return channelUserKey;
	}

	public Profile getProfile()
	{
		return profile;
	}
}
