/*
 * Exposes Google Play games features as static methods, so the game side can call them without
 * holding an object. Each method hands its arguments unchanged to the BpGooglePlayService
 * singleton, except SetCallbackGameObjectName, which stores the callback object name on the
 * separate CallbackBridgeForGooglePlayService singleton.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForGooglePlayService;
import bp.googleplayservice.BpGooglePlayService;

public class BridgeForGooglePlayService
{
	/**
	 * The name is kept by the callback singleton; nothing in this class checks that it was set
	 * before a request is made.
	 */
	public static void SetCallbackGameObjectName(String sGameObjectName)
	{
		CallbackBridgeForGooglePlayService.GetInstance().SetCallbackGameObjectName(sGameObjectName);
	}
	
	public static void Request_Login()
	{
		BpGooglePlayService.GetInstance().Request_Login();
	}

	public static void Request_Logout()
	{
		BpGooglePlayService.GetInstance().Request_Logout();
	}

	public static void Request_onShowAchievements()
	{
		BpGooglePlayService.GetInstance().Request_onShowAchievements();
	}

	public static void Request_onShowLeaderboards() 
	{
		BpGooglePlayService.GetInstance().Request_onShowLeaderboards();
	}

	public static void Request_AchievementsInfo() 
	{
		BpGooglePlayService.GetInstance().Request_AchievementsInfo();
	}
	
	public static void Request_LeaderboardsInfo() 
	{
		BpGooglePlayService.GetInstance().Request_LeaderboardsInfo();
	}

	public static void Achievement_Unlock(String sAchivement_ID) 
	{
		BpGooglePlayService.GetInstance().Achievement_Unlock(sAchivement_ID);
	}

	/**
	 * nProgress is forwarded as given; no range check happens here, so zero or negative values
	 * reach the service unchanged.
	 */
	public static void Achievement_increment(String sAchivement_ID, int nProgress) 
	{
		BpGooglePlayService.GetInstance().Achievement_increment(sAchivement_ID, nProgress);
	}
  
	public static void Leaderboard_SubmitScore(String sLeaderboard_ID, int nScore) {
		
		BpGooglePlayService.GetInstance().Leaderboard_SubmitScore(sLeaderboard_ID, nScore);
	}
}
