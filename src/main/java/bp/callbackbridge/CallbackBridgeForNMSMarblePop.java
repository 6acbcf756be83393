/*
 * Forwards marble-pop popup and notice view events to a Unity GameObject, in the same way as the
 * free-charge bridge. It keeps a stored target object name on a lazily created shared instance. A
 * code-to-method-name table picks the name, which is sent with an empty message. Events are
 * dropped while no target name is set.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

public class CallbackBridgeForNMSMarblePop {
	private static CallbackBridgeForNMSMarblePop m_pInstance 	= null; 				 
	private String m_sCallbackGameObject 						= null; 
	
	
	public static CallbackBridgeForNMSMarblePop GetInstance() {
		if ( m_pInstance == null ) { m_pInstance = new CallbackBridgeForNMSMarblePop(); }
		
		return m_pInstance; 
	}
	
	
	public void SetCallbackGameObjectName( String sGameObjectName ) { m_sCallbackGameObject = sGameObjectName; }
	/**
	 * Returns null until SetCallbackGameObjectName has stored a name.
	 */
	public String GetCallbackGameObjectName() { return m_sCallbackGameObject; } 
	
	public void ProcessEvent( int eType ) { 
		String sMethodName = GenerateMethodName( eType );  
		  
		SendUnityMessage( sMethodName, "" ); 
	}  
	
	
	//----------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	// PRIVATE 
	//----------------------------------------------------------------------------------------------------
	private void SendUnityMessage( String sMethodName, String sMessage ) {
		// Only the target name is checked before sending; a null method name from an unknown code
		// is passed through as it is.
		if( m_sCallbackGameObject != null ) { UnityPlayer.UnitySendMessage( m_sCallbackGameObject, sMethodName, sMessage ); }   
	}


	/**
	 * Codes 0 to 3 are popup open, close, fail and reward, and 4 to 7 are the same four for the
	 * notice view, so code 5 gives "Event_NoticeViewClose". Codes outside 0 to 7 leave the name
	 * null.
	 */
	private String GenerateMethodName( int eType ) { 
		String sMethodName = null; 
		switch (eType) {
			case 0:
				sMethodName = "Event_PopupViewOpen"; 
				break; 
			
			case 1:  
				sMethodName = "Event_PopupViewClose";  
				break;
				
		    case 2:
		    	sMethodName = "Event_PopupViewFail";  
		    	break;
		    	
		    case 3:
		    	sMethodName = "Event_PopupViewReward";  
				break; 
			
		    case 4:
				sMethodName = "Event_NoticeViewOpen"; 
				break; 
			
			case 5:  
				sMethodName = "Event_NoticeViewClose";  
				break;
				
		    case 6:
		    	sMethodName = "Event_NoticeViewFail";  
		    	break;
		    	
		    case 7:
		    	sMethodName = "Event_NoticeViewReward";  
				break;  
		     
			default:
				break;
		}   
		
		return sMethodName; 
	}
}
