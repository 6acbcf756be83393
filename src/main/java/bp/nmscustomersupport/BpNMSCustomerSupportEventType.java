/*
 * Integer codes for consult and review outcomes, passed to CallbackBridgeForNMSCustomerSupport as
 * success or fail events.
 */
package bp.nmscustomersupport;

public class BpNMSCustomerSupportEventType
{
	public static final int CustomerSupportConsultSuccess= 0 ;
	public static final int CustomerSupportConsultFailed	= 1 ;
	public static final int CustomerSupportReviewSuccess = 2 ;
	public static final int CustomerSupportReviewFailed	= 3 ;
}
