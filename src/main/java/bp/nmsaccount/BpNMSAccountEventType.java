/*
 * Integer event codes for account operations, numbered 0 to 32 without gaps and grouped per
 * operation as a success code followed by its failure codes. They are plain int constants, so any
 * consumer matching on a number depends on these exact values.
 */
package bp.nmsaccount;

public class BpNMSAccountEventType
{
	public static final int Initialize_Success = 0;
	public static final int Initialize_Fail = 1;
	
	/**
	 * Auto sign-in has three specific failure codes, 4 to 6, after the generic AutoSignIn_Fail.
	 */
	public static final int AutoSignIn_Success = 2;
	public static final int AutoSignIn_Fail = 3;
	public static final int AutoSignIn_Fail_NoAccount = 4;
	public static final int AutoSignIn_Fail_NeedDeviceSignIn = 5;
	public static final int AutoSignIn_Fail_NeedAccountSignIn = 6;
	
	public static final int AccountSignIn_Success = 7;
	public static final int AccountSignIn_Fail = 8;
	
	public static final int DeviceSignIn_Success = 9;
	public static final int DeviceSignIn_Fail = 10;
	
	public static final int GuestLogin_Success = 11;
	public static final int GuestLogin_Fail = 12;
	
	public static final int Logout_Success = 13;
	public static final int Logout_Fail = 14;
	
	public static final int Unregister_forKakao_Success = 15;
	public static final int Unregister_forKakao_Fail = 16;
	
	public static final int DisconnectChannel_forFB_Success = 17;
	public static final int DisconnectChannel_forFB_Fail = 18;
	
	public static final int GetMyUserInfo_Success = 19;
	public static final int GetMyUserInfo_Fail = 20;
	
	public static final int GetFriendsInfo_Success = 21;
	public static final int GetFriendsInfo_Fail = 22;
	
	public static final int SendMessage_Success = 23;
	public static final int SendMessage_Fail = 24;
	/**
	 * SendMessage likewise has two specific failures, 25 and 26, beyond the generic 24.
	 */
	public static final int SendMessage_Fail_NotDefinedMessageType = 25;
	public static final int SendMessage_Fail_TimeLimit = 26;
	
	public static final int PostStory_forKakao_Success = 27;
	public static final int PostStory_forKakao_Fail = 28;
	
	public static final int PostWall_forFB_Success = 29;
	public static final int PostWall_forFB_Fail = 30;
	
	public static final int InviteFriend_forFB_Success = 31;
	public static final int InviteFriend_forFB_Fail = 32;
}
