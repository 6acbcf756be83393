package bp.bridge;

import bp.callbackbridge.CallbackBridgeForNMSAchievement;
import bp.nmsachievement.BpNMSAchievement;

/**
 * Static bridge for the achievement view; replies go to the callback object.
 */
public class BridgeForNMSAchievement
{
	public static void SetCallbackGameObjectName(String sGameObjectName)
	{
		CallbackBridgeForNMSAchievement.GetInstance().SetCallbackGameObjectName(sGameObjectName);
	}
	
	/**
	 * The title text is passed on; a null title becomes "Achievement".
	 */
	public static void ShowAchievementView(String sTitleBarName)
	{
		BpNMSAchievement.GetInstance().ShowAchievementView(sTitleBarName);
	}
}
