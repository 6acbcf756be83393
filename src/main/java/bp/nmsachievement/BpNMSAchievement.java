/*
 * Opens the platform's achievement screen for a logged-in user and forwards the outcome as integer
 * event codes to CallbackBridgeForNMSAchievement. The login check runs on the caller's thread; the
 * screen opens on the base activity's UI thread, with one shared listener turning close, failure
 * and reward callbacks into event codes.
 */
package bp.nmsachievement;

import bp.callbackbridge.CallbackBridgeForNMSAchievement;
import bp.nmsaccount.BpNMSAccount;
import bp.nmscenter.BpNMSCenter;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;

public class BpNMSAchievement
{
	private static BpNMSAchievement m_pInstance = null;
	
	/**
	 * One listener instance is reused by every ShowAchievementView call; each callback maps to
	 * exactly one BpNMSAchievementEventType code.
	 */
	private ShowAchievementListener m_showAchievementListener = new ShowAchievementListener() {
        @Override
        public void onClosed()
        {
        	CallbackBridgeForNMSAchievement.GetInstance().ProcessEvent( BpNMSAchievementEventType.AchievementViewClose );
        }

        @Override
        public void onFailed()
        {
        	CallbackBridgeForNMSAchievement.GetInstance().ProcessEvent( BpNMSAchievementEventType.AchievementViewFail );
        }

        @Override
        public void onReward()
        {
        	CallbackBridgeForNMSAchievement.GetInstance().ProcessEvent( BpNMSAchievementEventType.AchievementViewReward );
        }
    };
	
	public static BpNMSAchievement GetInstance()
	{
		if (m_pInstance == null)
		{
			m_pInstance = new BpNMSAchievement();
		}
		
		return m_pInstance;
	}
	
	public void ShowAchievementView(String sTitleBarName)
	{
		// Without login no screen opens, and the caller receives the same AchievementViewFail code
		// as for a platform failure.
		if (!BpNMSAccount.GetInstance().IsLogined())
		{
			/* Not logged in : report failure */ 
			CallbackBridgeForNMSAchievement.GetInstance().ProcessEvent( BpNMSAchievementEventType.AchievementViewFail );
		}
		else
		{
			// A null title falls back to "Achievement", which is passed to the platform under the
			// titleBar key.
			final String sTitleBarNameFinal = (sTitleBarName == null) ? "Achievement" : sTitleBarName;
			
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					/* 사용자의 성취도 화면 제공 */                   
					Map<String, String> mapParams = new HashMap<String, String>();
					mapParams.put("titleBar", sTitleBarNameFinal);
					MobilePlatform.showAchievement(BpNMSCenter.GetInstance().GetBaseActivity(),
												  mapParams, 
												  m_showAchievementListener);
	
				}
			});
		}
	}
}
