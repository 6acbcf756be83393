/*
 * Integer codes for coupon view events, passed to CallbackBridgeForNMSCoupon.ProcessEvent.
 */
package bp.nmscoupon;

public class BpNMSCouponEventType
{
	public static final int CouponViewOpen	= 0 ;
	public static final int CouponViewClose	= 1 ;
	public static final int CouponViewFail	= 2 ;
	public static final int CouponViewReward= 3 ;
}
