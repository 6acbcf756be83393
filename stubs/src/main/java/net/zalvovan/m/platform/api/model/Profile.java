/* Stand-in for the platform SDK's Profile: the public profile of a user or friend. */
package net.zalvovan.m.platform.api.model;

public class Profile
{
	private final String nickname;
	private final String profileImageUrl;
	private final String messageBlocked;
	private final String hashedUserKey;
	private final String supportedDevice;

	public Profile(String nickname, String profileImageUrl, String messageBlocked, String hashedUserKey, String supportedDevice)
	{
		this.nickname = nickname;
		this.profileImageUrl = profileImageUrl;
		this.messageBlocked = messageBlocked;
		this.hashedUserKey = hashedUserKey;
		this.supportedDevice = supportedDevice;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getProfileImageUrl()
	{
		return profileImageUrl;
	}

	public String getMessageBlocked()
	{
		return messageBlocked;
	}

	public String getHashedUserKey()
	{
		return hashedUserKey;
	}

	public String getSupportedDevice()
	{
		return supportedDevice;
	}
}
