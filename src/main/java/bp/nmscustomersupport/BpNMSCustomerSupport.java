/*
 * Opens the platform customer support and review screens for a logged-in account and reports each
 * outcome to CallbackBridgeForNMSCustomerSupport as a BpNMSCustomerSupportEventType code. Both
 * entry points follow the same path: check the login, post work to the base activity's UI thread
 * and open the screen with a fresh listener. That listener then maps the Result to a success
 * event, or to a fail event that carries the response and message. A logged-out call sends a fail
 * event with no data and opens nothing. ShowConsult also turns its integer start page into a
 * platform page through generateCustomerSupportPage.
 */
package bp.nmscustomersupport;

import bp.callbackbridge.CallbackBridgeForNMSCustomerSupport;
import bp.nmsaccount.BpNMSAccount;
import bp.nmscenter.BpNMSCenter;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;

public class BpNMSCustomerSupport
{
	// --------------------------------------------------------------------------------
	// 싱글톤 인스턴스
    private static BpNMSCustomerSupport m_pInstance = null ;

    /**
     * Creates the instance on the first call, and later calls return that same object.
     */
    public static BpNMSCustomerSupport GetInstance()
    {
	    if( m_pInstance == null )
	    {
	    	m_pInstance = new BpNMSCustomerSupport() ;
	    }
	    return m_pInstance ;
    }
    // --------------------------------------------------------------------------------

    public void ShowConsult( int nStartPage )
    {
		if( BpNMSAccount.GetInstance().IsLogined() == false )
		{
			// No Result exists at this point, so the no-data fail variant is used instead of the
			// one that carries a response and message.
			CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessFailEvent_WithNoData( BpNMSCustomerSupportEventType.CustomerSupportConsultFailed ) ;
		}
		else
		{
			// The page is resolved on the calling thread before posting, and it is held final so
			// the Runnable can capture it.
			final MobilePlatform.CustomerSupportPage page = generateCustomerSupportPage( nStartPage ) ;
			
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable()
			{
				public void run() 
				{
					// A new listener is made for each call, so each screen reports only its own
					// completion.
					MobilePlatform.showCustomerSupport( BpNMSCenter.GetInstance().GetBaseActivity() , page, new CustomerSupportListener() 
					{				
						@Override public void onCompleted( Result result ) 
						{
							if( result.isSuccess() )
							{
								CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessSuccessEvent( BpNMSCustomerSupportEventType.CustomerSupportConsultSuccess ) ;
							}
							else
							{
								// A failed Result forwards its response and message, so the
								// callback side receives the platform's reason along with the fail
								// code.
								CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessFailEvent_WithErrorData( BpNMSCustomerSupportEventType.CustomerSupportConsultFailed, result.getResponse(), result.getMessage() );
							}
						}
					} ) ;
				}
			} ) ;
		}
    }
    
    public void ShowReview()
    {
		if( BpNMSAccount.GetInstance().IsLogined() == false )
		{
			CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessFailEvent_WithNoData( BpNMSCustomerSupportEventType.CustomerSupportReviewFailed ) ;
		}
		else
		{
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable()
			{
				public void run() 
				{
					// Review takes no start page. Otherwise it follows the same steps as
					// ShowConsult, using the review codes.
					MobilePlatform.showReview( BpNMSCenter.GetInstance().GetBaseActivity() , new CustomerSupportListener() 
					{				
						@Override public void onCompleted( Result result ) 
						{
							if( result.isSuccess() )
							{
								CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessSuccessEvent( BpNMSCustomerSupportEventType.CustomerSupportReviewSuccess ) ;
							}
							else
							{
								CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessFailEvent_WithErrorData( BpNMSCustomerSupportEventType.CustomerSupportReviewFailed, result.getResponse(), result.getMessage() );
							}
						}
					} ) ;
				}
			} ) ;
		}
    }

    private MobilePlatform.CustomerSupportPage generateCustomerSupportPage( int nStartPage )
    {
    	// HOME is both the start value and the fallback. A value outside 0 to 4, say 7 or -1,
    	// matches no case, so HOME is returned.
    	MobilePlatform.CustomerSupportPage page = MobilePlatform.CustomerSupportPage.HOME ;
    	
    	switch( nStartPage )
		{
			case 0	: page = MobilePlatform.CustomerSupportPage.HOME ; break ;
			case 1	: page = MobilePlatform.CustomerSupportPage.FAQ ; break ;
			case 2	: page = MobilePlatform.CustomerSupportPage.CONSULT ; break ;
			case 3	: page = MobilePlatform.CustomerSupportPage.GUIDE ; break ;
			case 4	: page = MobilePlatform.CustomerSupportPage.MY_CONSULT_LIST ; break ;
		}
    	
    	return page ;
    }
}
