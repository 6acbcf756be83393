/*
 * Opens the platform free charge popup for a logged-in account and forwards its opened, closed,
 * failed and rewarded callbacks to CallbackBridgeForNMSFreeCharge as BpNMSFreeChargeEventType
 * codes. One shared instance keeps one listener, and every ShowFreeChargeView call reuses it. A
 * logged-out call sends the failed code at once and opens nothing.
 */
package bp.nmsfreecharge;

import bp.callbackbridge.CallbackBridgeForNMSFreeCharge;
import bp.nmsaccount.BpNMSAccount;
import bp.nmscenter.BpNMSCenter;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Popup;

public class BpNMSFreeCharge 
{
	// --------------------------------------------------------------------------------
	// 싱글톤 인스턴스
    private static BpNMSFreeCharge m_pInstance = null ;

    /**
     * Creates the instance on the first call, and later calls return that same object.
     */
    public static BpNMSFreeCharge GetInstance()
    {
	    if( m_pInstance == null )
	    {
	    	m_pInstance = new BpNMSFreeCharge() ;
	    }
	    return m_pInstance ;
    }
    // --------------------------------------------------------------------------------

	private Popup.ShowViewListener m_showFreeChargeListener = new Popup.ShowViewListener()
	{
		// The Popup.ViewType argument is ignored in each of the four callbacks, so every event
		// carries only its code.
		@Override public void onOpened( Popup.ViewType type ) 
		{
			CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent( BpNMSFreeChargeEventType.FreeChargeViewOpened ) ;
		}
		
		@Override public void onClosed( Popup.ViewType type ) 
		{
			CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent( BpNMSFreeChargeEventType.FreeChargeViewClosed ) ;
		}
		
		@Override public void onFailed( Popup.ViewType type ) 
		{
			CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent( BpNMSFreeChargeEventType.FreeChargeViewFailed ) ;
		}
		
		@Override public void onRewarded( Popup.ViewType type ) 
		{
			CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent( BpNMSFreeChargeEventType.FreeChargeViewReward ) ;
		}    
	} ;
    
    public void ShowFreeChargeView()
    {
		if( BpNMSAccount.GetInstance().IsLogined() == false )
		{
			// The failed code is sent synchronously on the caller's thread, the same code the
			// listener uses for a platform failure.
			CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent( BpNMSFreeChargeEventType.FreeChargeViewFailed ) ;
		}
		else
		{
			// The work is posted to the base activity's UI thread, so the method returns before
			// the popup opens.
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable()
			{
				public void run() 
				{
					MobilePlatform.showFreeCharge( BpNMSCenter.GetInstance().GetBaseActivity() , m_showFreeChargeListener ) ;
				}
			} ) ;
		}
    }    
}
