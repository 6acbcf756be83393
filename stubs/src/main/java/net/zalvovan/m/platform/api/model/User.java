/* Stand-in for the platform SDK's User: the signed-in user, a user key and a profile. */
package net.zalvovan.m.platform.api.model;

public class User
{
	private final String userKey;
	private final Profile profile;

	public User(String userKey, Profile profile)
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
