/* Stand-in for the platform SDK's Buddy: a friend, a user key and a profile (the same fields as User). */
package net.zalvovan.m.platform.api.model;

public class Buddy extends User
{
	public Buddy(String userKey, Profile profile)
	{
		super(userKey, profile);
	}
}
