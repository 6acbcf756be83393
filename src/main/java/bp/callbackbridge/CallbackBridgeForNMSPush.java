/*
 * Relays push-notification data and push-setting request results to Unity, keeping two separate
 * target GameObject names on one lazily created shared instance. Incoming pushes are packed into a
 * JSON string and sent to the receive-push object's fixed Event_ReceivePushData method. Request
 * outcomes are mapped from an integer code to a method name and sent to the request-callback
 * object. Each path drops its message while its own target name is null, so each setter must be
 * called before the events it covers arrive.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackBridgeForNMSPush {
	private static CallbackBridgeForNMSPush m_pInstance 				= null; 			 
	/**
	 * Target object for incoming push payloads; it is separate from the request-callback target,
	 * so the two can point at different GameObjects.
	 */
	private String m_sReceivePushGameObject 							= null;
	private String m_sRequestCallbackGameObject 						= null;
	 
	
	public static CallbackBridgeForNMSPush GetInstance() {
		if ( m_pInstance == null ) { m_pInstance = new CallbackBridgeForNMSPush(); }
		
		return m_pInstance;
	}
	
	
	public void SetReceivePushGameObjectName( String sGameObjectName ) { m_sReceivePushGameObject = sGameObjectName; }
	public void SetRequestCallbackGameObjectName( String sGameObjectName ) { m_sRequestCallbackGameObject = sGameObjectName; }
	
	public String GetReceivePushGameObjectName() { return m_sReceivePushGameObject; }
	public String GetRequestCallbackGameObjectName() { return m_sRequestCallbackGameObject; }
	
	
	/**
	 * Builds {"alert": ..., "gamedata": ...}, with a null alert stored as an empty string. If
	 * building the JSON throws, the stack trace is printed and nothing is sent.
	 */
	public void ProcessRemotePushEvent( String sAlert, String sGameData ) { 
		String sJsonSendData = "";
		JSONObject jsonSendObject = new JSONObject(); 
		  
		try {
			if ( sAlert != null ) { jsonSendObject.put("alert", sAlert); }
			else { jsonSendObject.put("alert", ""); }
			jsonSendObject.put("gamedata", sGameData);
		
			sJsonSendData = jsonSendObject.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
			return ; 
		}
		
		SendUnityMessageReceivePush( sJsonSendData );
	}  
	
	/**
	 * The message text is always empty here; only the method name, chosen by the code, tells Unity
	 * the outcome.
	 */
	public void ProcessRequestEvent( int eType ) {  
		String sMethodName = GenerateMethodName( eType );  
		  
		SendUnityMessageRequestCallback( sMethodName, "" ); 
	}
	
	/**
	 * This always uses code 0, the get-success name, and carries the state as the text "true" or
	 * "false"; the fail case goes through ProcessRequestEvent with code 1.
	 */
	public void ProcessRequestEventForGetPushEnable( boolean bPushEnableState ) {
		String sMethodName = GenerateMethodName( 0 );  
		
		SendUnityMessageRequestCallback( sMethodName, Boolean.toString( bPushEnableState ) ); 
	}
		
	
	//----------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	// PRIVATE
	//----------------------------------------------------------------------------------------------------
	private void SendUnityMessageReceivePush( String sMessage ) {
		if( m_sReceivePushGameObject != null ) { UnityPlayer.UnitySendMessage( m_sReceivePushGameObject, "Event_ReceivePushData", sMessage ); }  
	} 
	
	
	private void SendUnityMessageRequestCallback( String sMethodName, String sMessage ) {
		if( m_sRequestCallbackGameObject != null ) { UnityPlayer.UnitySendMessage( m_sRequestCallbackGameObject, sMethodName, sMessage ); }   
	}
	  
	
	/**
	 * Codes 0 and 1 are get-enable success and fail, 2 and 3 are set-enable success and fail, and
	 * any other code leaves the name null.
	 */
	private String GenerateMethodName( int eType ) {
		String sMethodName = null; 
		switch (eType) {
			case 0:
				sMethodName = "Event_GetPushEnableSuccess"; 
				break; 
			
			case 1:
				sMethodName = "Event_GetPushEnableFail";  
				break;
			
			case 2:
				sMethodName = "Event_SetPushEnableSuccess";   
				break;
			
			case 3:
				sMethodName = "Event_SetPushEnableFail";  
				break; 
			
			default:
				break;
		}   
		
		return sMethodName;
	} 
}
