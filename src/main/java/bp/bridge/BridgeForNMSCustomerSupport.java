/*
 * Static entry points for customer support views: the callback object name goes to
 * CallbackBridgeForNMSCustomerSupport, and the consult and review requests go to the
 * BpNMSCustomerSupport singleton.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForNMSCustomerSupport;
import bp.nmscustomersupport.BpNMSCustomerSupport;

public class BridgeForNMSCustomerSupport
{
	public static void SetCallbackGameObjectName(String sGameObjectName)
	{
		CallbackBridgeForNMSCustomerSupport.GetInstance().SetCallbackGameObjectName(sGameObjectName);
	}
	
	public static void ShowConsult(int nStartPage)
	{
		BpNMSCustomerSupport.GetInstance().ShowConsult(nStartPage);
	}
	
	public static void ShowReview()
	{
		BpNMSCustomerSupport.GetInstance().ShowReview();
	}
}
