/* Stand-in for the platform SDK's Buddy: a friend, a user key and a profile. */
package net.zalvovan.m.platform.api.model;

public class Buddy
{
	private final String userKey;
	private final Profile profile;

	public Buddy(String userKey, Profile profile)
	{
		this.userKey = userKey;
		this.profile = profile;
	}

	public String getUserKey()
	{
		return userKey;
	}

	public Profile getProfile()
	{
		return profile;
	}
}
