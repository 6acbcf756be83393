/*
 * Handles push notification settings and sending through the mobile platform, and keeps the alert
 * and game data carried by the intent that launched or resumed the activity. The Request_ methods
 * post their platform calls to the base activity's UI thread. They report results to the push
 * callback bridge as event codes, or as the flag itself for the enable query. The launch data
 * getters return what onCreate, onNewIntent or the setters last stored, or null if nothing was
 * stored.
 */
package bp.nmspush;

import android.content.Intent;
import android.os.Bundle;

import bp.callbackbridge.CallbackBridgeForNMSPush;
import bp.nmscenter.BpNMSCenter;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BpNMSPush
{
	/**
	 * Created on the first GetInstance call, with no synchronization.
	 */
	private static BpNMSPush m_pInstance = null;
	public static BpNMSPush GetInstance()
    {
    	if(m_pInstance == null)
    	{
    		m_pInstance = new BpNMSPush();
    	}
    	
    	return m_pInstance;
    }
    
    /**
     * Each holds the last non-null "alert" or "gamedata" extra seen; a later intent without that
     * extra leaves the earlier value in place.
     */
    private String m_sLaunchGameData = null;
    private String m_sLaunchAlertData = null;
    public void SetLaunchGameData(String sGameData)
    {
    	m_sLaunchGameData = sGameData;
    }
    
    public void SetLaunchAlertData(String sAlertData)
    {
    	m_sLaunchAlertData = sAlertData;
    }
    
    public String GetLaunchGameData()
    {
    	return m_sLaunchGameData;
    }
    
    public String GetLaunchAlertData()
    {
    	return m_sLaunchAlertData;
    }
    
    /**
     * On success the bridge gets the enable flag directly; on failure it gets GetPushEnableFail,
     * and GetPushEnableSuccess is not sent here.
     */
    public void Request_GetPushEnable()
    {
    	(BpNMSCenter.GetInstance().GetBaseActivity()).runOnUiThread(new Runnable() 
		{
        	@Override
        	public void run() 
        	{
        		MobilePlatform.getPushNotification(
        				BpNMSCenter.GetInstance().GetBaseActivity(),
        				new GetPushNotificationListener() {
        			@Override
        			public void onGetPushNotification(Result result, boolean bEnable) 
        			{
        				if (result.isSuccess()) 
        				{
        					CallbackBridgeForNMSPush.GetInstance().
        						ProcessRequestEventForGetPushEnable(bEnable);
        				} 
        				else 
        				{
        					CallbackBridgeForNMSPush.GetInstance().
        						ProcessRequestEvent(BpNMSPushEventType.GetPushEnableFail);
        				}
        			}
        		});
        	}
		});
    }
    
    /**
     * Reports SetPushEnableSuccess or SetPushEnableFail through the bridge, depending on the
     * platform result.
     */
    public void Request_SetPushEnable(boolean bEnableStatus)
    {
    	final boolean bEnableStatusFinal = bEnableStatus;
    	(BpNMSCenter.GetInstance().GetBaseActivity()).runOnUiThread(new Runnable() 
		{
        	@Override
        	public void run() 
        	{
        		MobilePlatform.enablePushNotification(
        				BpNMSCenter.GetInstance().GetBaseActivity(), 
        				bEnableStatusFinal,
        				new EnablePushNotificationListener() {
        			@Override
        			public void onEnablePushNotification(Result result) 
        			{
        				if (result.isSuccess()) 
        				{
        					CallbackBridgeForNMSPush.GetInstance().ProcessRequestEvent(
        							BpNMSPushEventType.SetPushEnableSuccess);
        				} 
        				else 
        				{
        					CallbackBridgeForNMSPush.GetInstance().ProcessRequestEvent(
        							BpNMSPushEventType.SetPushEnableFail);
        				}
        			}
        		});
        	}
		});
    }
    
    /**
     * Builds the payload as JSON text with "alert" and "gamedata" keys, leaving out null parts.
     * For example, message "Hi" with null game data gives {"alert":"Hi"}, and both null give {}.
     */
    public void Request_SendPushOneUser(String sReceiverID, String sMessage, String sGameData)
    {
    	final String sReceiverIDFinal = sReceiverID;
    	final String sMessageFinal = sMessage;
    	final String sGameDataFinal = sGameData;
    	(BpNMSCenter.GetInstance().GetBaseActivity()).runOnUiThread(new Runnable() 
		{
        	@Override
        	public void run() 
        	{
        		JSONObject jsonSendData = new JSONObject();
                String sJsonSendData;
                try 
                {
                	if(sMessageFinal != null)
                	{
                		jsonSendData.put("alert", sMessageFinal);
                	}
                	
                	if(sGameDataFinal != null)
                	{
                		jsonSendData.put("gamedata", sGameDataFinal);
                	}
                    sJsonSendData = jsonSendData.toString();
                }
                catch (JSONException E)
                {
                    // A JSON failure drops the send with no callback and no event.
                    return;
                }
                
        		Map<String, Object> mapParams = new HashMap<String, Object>();
                // The receiver id goes under "to" and the JSON text under "message".
                mapParams.put("to", sReceiverIDFinal);
                mapParams.put("message", sJsonSendData);
                
                MobilePlatform.sendPush(BpNMSCenter.GetInstance().GetBaseActivity(), 
                		mapParams, 
                		new SendPushListener()
                		{
                			@Override
							public void onSend(Result result) 
                			{
							}
                		});
                
        	}
		});
    }
    
    public void Request_SendPushMultiUser(String sMessage, String sGameData)
    {
    }
    
    /**
     * Reads the launch extras; a null bundle or a missing extra leaves the stored values
     * unchanged.
     */
    public void onCreate(Intent intent)
    {
    	Bundle extras = intent.getExtras();
		if (extras != null) 
		{
			String sAlertData = extras.getString("alert");
			String sGameData = extras.getString("gamedata");

			if(sAlertData != null)
			{
				SetLaunchAlertData(sAlertData);
			}
			
			if(sGameData != null)
			{
				SetLaunchGameData(sGameData);
			}
		}
    }
    
    public void onNewIntent(Intent intent)
    {
    	Bundle extras = intent.getExtras();
		if (extras != null) 
		{
			String sAlertData = extras.getString("alert");
			String sGameData = extras.getString("gamedata");

			if(sAlertData != null)
			{
				SetLaunchAlertData(sAlertData);
			}
			
			if(sGameData != null)
			{
				SetLaunchGameData(sGameData);
			}
		}
    }
}
