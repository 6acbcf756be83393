/*
 * Static entry points for notifications: server push settings and launch data go through the
 * BpNMSPush singleton, while local notifications go through the separate BpLocalPush singleton.
 * Two separate callback object names, set by the two setters below, are kept on
 * CallbackBridgeForNMSPush.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForNMSPush;
import bp.localpush.BpLocalPush;
import bp.nmspush.BpNMSPush;

public class BridgeForNMSPush {
	public static void SetReceivePushGameObjectName(String sGameObjectName) {
		CallbackBridgeForNMSPush.GetInstance().SetReceivePushGameObjectName(
				sGameObjectName);
	}

	public static void SetRequestCallbackGameObjectName(String sGameObjectName) {
		CallbackBridgeForNMSPush.GetInstance()
				.SetRequestCallbackGameObjectName(sGameObjectName);
	}

	/**
	 * Both launch getters return what the push singleton kept from the launch intent, or from a
	 * later intent that reached onNewIntent with data.
	 */
	public static String GetLaunchGameData() {
		return BpNMSPush.GetInstance().GetLaunchGameData();
	}

	public static String GetLaunchAlertData() {
		return BpNMSPush.GetInstance().GetLaunchAlertData();
	}

	public static void RequestGetPushEnable() {
		BpNMSPush.GetInstance().Request_GetPushEnable();
	}

	public static void RequestSetPushEnable(boolean bEnableStatus) {
		BpNMSPush.GetInstance().Request_SetPushEnable(bEnableStatus);
	}

	/**
	 * ID, delay, message and badge count are forwarded unchanged; cancelling takes only the ID.
	 */
	public static void RegistLocalPush(int nPushID, int nDelaySecond,
			String sMessage, int nBadgeCount) 
	{
		BpLocalPush.GetInstance().RegistLocalNotification(nPushID, nDelaySecond,
				sMessage, nBadgeCount);
	}



	public static void CancelRegistedLocalPush(int nPushID) {
		BpLocalPush.GetInstance().CancelRegisteredLocalNotification(nPushID);
	}
}
