/*
 * Forwards free-charge view events from the native side to a Unity GameObject. The caller first
 * stores the target object name, then each ProcessEvent call turns an integer code into a Unity
 * method name and sends it with an empty message. One lazily created shared instance holds that
 * name between calls.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

public class CallbackBridgeForNMSFreeCharge {
	private static CallbackBridgeForNMSFreeCharge m_pInstance 			= null; 				 
	private String m_sCallbackGameObject 								= null;
	
	public static CallbackBridgeForNMSFreeCharge GetInstance() {
		if ( m_pInstance == null ) { m_pInstance = new CallbackBridgeForNMSFreeCharge(); }
		
		return m_pInstance;
	}
	
	
	/**
	 * Until this is called the name stays null, and every event is dropped without notice.
	 */
	public void SetCallbackGameObjectName( String sGameObjectName ) { m_sCallbackGameObject = sGameObjectName; }  
	
	public void ProcessEvent( int eType ) {
		String sMethodName = GenerateMethodName( eType );  
		  
		SendUnityMessage( sMethodName, "" ); 
	}  
 
 
	//----------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	// PRIVATE 
	//----------------------------------------------------------------------------------------------------
	private void SendUnityMessage( String sMethodName, String sMessage ) { 
		if( m_sCallbackGameObject != null ) { UnityPlayer.UnitySendMessage( m_sCallbackGameObject, sMethodName, sMessage ); }   
	}
 
 
	/**
	 * Codes 0 to 3 map to open, close, fail and reward. Any other code leaves the name null, and
	 * ProcessEvent still passes it on.
	 */
	private String GenerateMethodName( int eType ) { 
		String sMethodName = null; 
		switch (eType) { 
			case 0:
				sMethodName = "Event_FreeChargeViewOpen"; 
				break; 
			
			case 1:
				sMethodName = "Event_FreeChargeViewClose";  
				break;
				
		    case 2:
		    	sMethodName = "Event_FreeChargeViewFail";  
		    	break;
		    	
		    case 3:
		    	sMethodName = "Event_FreeChargeViewReward";  
				break; 
				
			default:
				break;
		}   
		
		return sMethodName; 
	}
}
