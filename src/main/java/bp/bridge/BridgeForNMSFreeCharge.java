/*
 * Static entry points for the free charge view: the callback object name goes to one singleton and
 * the show request to BpNMSFreeCharge.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForNMSFreeCharge;
import bp.nmsfreecharge.BpNMSFreeCharge;

public class BridgeForNMSFreeCharge
{
	public static void SetCallbackGameObjectName(String sGameObjectName)
	{
		CallbackBridgeForNMSFreeCharge.GetInstance().SetCallbackGameObjectName(sGameObjectName);
	}
	
	public static void ShowFreeChargeView()
	{
		BpNMSFreeCharge.GetInstance().ShowFreeChargeView();
	}
}
