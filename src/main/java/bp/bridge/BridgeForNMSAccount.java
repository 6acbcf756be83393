/*
 * Gives the game side static entry points for account features: initialization, several sign-in
 * routes, logout, user and friend info, and Kakao and Facebook message, story, wall and invite
 * calls. Every method forwards to the BpNMSAccount singleton, apart from
 * SetCallbackGameObjectName, which stores the callback object name on the
 * CallbackBridgeForNMSAccount singleton. Only GetUserToken returns a value directly; the Request
 * methods return nothing.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForNMSAccount;
import bp.nmsaccount.BpNMSAccount;

public class BridgeForNMSAccount
{
	public static void SetCallbackGameObjectName(String sGameObjectName)
	{
		CallbackBridgeForNMSAccount.GetInstance().SetCallbackGameObjectName(sGameObjectName);
	}
	
	/**
	 * Reads the token synchronously from the account singleton, so it reflects whatever that
	 * singleton holds at the moment of the call.
	 */
	public static String GetUserToken()
	{
		return BpNMSAccount.GetInstance().GetUserToken();
	}
	
	/**
	 * Hands the work to the account singleton; any result comes back through the callback object
	 * set by SetCallbackGameObjectName.
	 */
	public static void RequestInitialize()
	{
		BpNMSAccount.GetInstance().Request_Initialize();
	}
	
	public static void RequestAutoSignIn()
	{
		BpNMSAccount.GetInstance().Request_AutoSignIn();
	}
	
	public static void RequestAccountSignIn()
	{
		BpNMSAccount.GetInstance().Request_AccountSignIn();
	}
	
	public static void RequestDeviceSignIn()
	{
		BpNMSAccount.GetInstance().Request_DeviceSignIn();
	}
	
	public static void RequestGuestLogin()
	{
		BpNMSAccount.GetInstance().Request_GuestLogin();
	}
	
	public static void RequestLogout()
	{
		BpNMSAccount.GetInstance().Request_Logout();
	}
	
	public static void RequestUnregister_forKakao()
	{
		BpNMSAccount.GetInstance().Request_Unregister_forKakao();
	}
	
	public static void RequestDisconnectChannel_forFB()
	{
		BpNMSAccount.GetInstance().Request_DisconnectChannel_ForFB();
	}
	
	public static void RequestGetUserInfo()
	{
		BpNMSAccount.GetInstance().Request_GetUserInfo();
	}
	
	public static void RequestGetFriendsInfo()
	{
		BpNMSAccount.GetInstance().Request_GetFriendsInfo();
	}	
	
	/**
	 * All six Kakao message arguments are passed through in the same order they arrive.
	 */
	public static void RequestSendMessage_forKakao(int nMessageType, String sReceiverID, 
			String sMessage, String sTemplateID, String sConnectBtnText, String sImageFilePath)
	{
		BpNMSAccount.GetInstance().Request_SendMessage_forKakao(nMessageType, sReceiverID,
				sMessage, sTemplateID, sConnectBtnText, sImageFilePath);
	}	
	
	public static void RequestSendMessage_forFB(int nMessageType, String sReceiverMessageUserKey, 
			String sTitle, String sMessage)
	{
		BpNMSAccount.GetInstance().Request_SendMessage_forFB(nMessageType, sReceiverMessageUserKey, 
				sMessage,sTitle);
	}
	
	public static void RequestPostStory_forKakao(String sMessage, String sImageFilePath)
	{
		BpNMSAccount.GetInstance().Request_PostStory_forKakao(sMessage, sImageFilePath);
	}
	
	/**
	 * Forwards to the singleton's WithMessage variant of the wall post, with description, link and
	 * image URL in the order received.
	 */
	public static void RequestPostWall_forFB(String sDescriptionMessge, String sLinkURL, String sImageURL)
	{
		BpNMSAccount.GetInstance().Request_PostWall_forFBWithMessage(
				sDescriptionMessge, sLinkURL, sImageURL);
	}
	
	public static void Request_InviteFriend_forFB(String sTitle, String sMessage)
	{
		BpNMSAccount.GetInstance().Request_InviteFriend_forFB(sTitle, sMessage);
	}
}
