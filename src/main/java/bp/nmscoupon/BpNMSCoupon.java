/*
 * Opens the platform coupon view for a logged-in account and turns the view's close, fail and
 * reward callbacks into BpNMSCouponEventType codes sent to CallbackBridgeForNMSCoupon. One shared
 * instance holds one listener, and every ShowCouponView call reuses it. A logged-out call reports
 * a failure at once and shows nothing.
 */
package bp.nmscoupon;

import bp.callbackbridge.CallbackBridgeForNMSCoupon;
import bp.nmsaccount.BpNMSAccount;
import bp.nmscenter.BpNMSCenter;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

public class BpNMSCoupon
{
	// --------------------------------------------------------------------------------
	// 싱글톤 인스턴스
    private static BpNMSCoupon m_pInstance = null ;

    /**
     * Creates the instance on the first call, and later calls return that same object, so
     * m_pInstance and its listener stay alive for the rest of the process.
     */
    public static BpNMSCoupon GetInstance()
    {
	    if( m_pInstance == null )
	    {
	    	m_pInstance = new BpNMSCoupon() ;
	    }
	    return m_pInstance ;
    }
    // --------------------------------------------------------------------------------

    private ShowCouponListener m_showCouponListener = new ShowCouponListener()
    {
		@Override public void onClosed() 
		{
			CallbackBridgeForNMSCoupon.GetInstance().ProcessEvent( BpNMSCouponEventType.CouponViewClose ) ;
		}

		@Override public void onFailed() 
		{
			CallbackBridgeForNMSCoupon.GetInstance().ProcessEvent( BpNMSCouponEventType.CouponViewFail ) ;
		}

		@Override public void onReward() 
		{
			CallbackBridgeForNMSCoupon.GetInstance().ProcessEvent( BpNMSCouponEventType.CouponViewReward ) ;
		}    
    } ;
    
    public void ShowCouponView( String sTitleBarName )
    {
		// Without a login, the fail code goes out synchronously on the caller's thread. When a
		// view is shown, its events arrive later through the listener.
		if( BpNMSAccount.GetInstance().IsLogined() == false )
		{
			CallbackBridgeForNMSCoupon.GetInstance().ProcessEvent( BpNMSCouponEventType.CouponViewFail ) ;
		}
		else
		{
		    // A null title falls back to "Coupon". The copy is final so the Runnable below can
		    // capture it.
		    final String sTitleBarNameFinal = (sTitleBarName == null ? "Coupon" : sTitleBarName ); 
		    
			// The view is opened from a Runnable posted to the base activity's UI thread, so
			// ShowCouponView returns before the view appears.
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable()
			{
				public void run() 
				{
					Map< String, String > mapParams = new HashMap< String, String >() ;
					
					// The title travels to the platform under the "titleBar" key.
					mapParams.put( "titleBar" , sTitleBarNameFinal ) ;
					
					MobilePlatform.showCoupon( BpNMSCenter.GetInstance().GetBaseActivity() , mapParams, m_showCouponListener ) ;
				}
			} ) ;
		}
    }
}
