/*
 * Static entry points for the coupon view: the callback object name goes to
 * CallbackBridgeForNMSCoupon, and the show request with its title goes to BpNMSCoupon.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForNMSCoupon;
import bp.nmscoupon.BpNMSCoupon;

public class BridgeForNMSCoupon
{
	public static void SetCallbackGameObjectName(String sGameObjectName)
	{
		CallbackBridgeForNMSCoupon.GetInstance().SetCallbackGameObjectName(sGameObjectName);
	}
	
	public static void ShowCouponView(String sTitleBarName)
	{
		BpNMSCoupon.GetInstance().ShowCouponView(sTitleBarName);
	}
}
