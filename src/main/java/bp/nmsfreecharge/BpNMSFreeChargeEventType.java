/*
 * Integer codes for free charge popup events, passed to
 * CallbackBridgeForNMSFreeCharge.ProcessEvent.
 */
package bp.nmsfreecharge;

public class BpNMSFreeChargeEventType
{
	public static final int FreeChargeViewOpened	= 0 ;
	public static final int FreeChargeViewClosed	= 1 ;
	public static final int FreeChargeViewFailed	= 2 ;
	public static final int FreeChargeViewReward	= 3 ;
}
