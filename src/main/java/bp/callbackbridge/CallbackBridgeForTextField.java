package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

/* 
 * Callback Bridge For InputField Android Plugin
 */
public class CallbackBridgeForTextField
{
	/* ------------------------------------------------------- */
	// Constant Definition
	
	public static final int BpTextField_Event_KeyboardShow		= 0;	// Keyboard 보이기 시작 
	/**
	 * Values 0 to 3 are the only ones GenerateMethodName maps; any other eType yields a null
	 * method name.
	 */
	public static final int BpTextField_Event_KeyboardHide		= 1;	// Keyboard 사라지기 시작 
	public static final int BpTextField_Event_SyncText			= 2;	// Text 동기화 
	public static final int BpTextField_Event_Touch_Done		= 3;	// Done버튼 입력시 콜백

	/* ------------------------------------------------------- */
	// Member Variable Definition
	
	private static CallbackBridgeForTextField m_pInstance			= null;
	
	/* ------------------------------------------------------- */
	// Public Interface
	
	/**
	 * Instance의 생성 및 반환 
	 * @return CallbackBridgeForTextField
	 */
	public static CallbackBridgeForTextField GetInstance() {
		// Lazy creation without synchronization; the instance holds no state, so a second instance
		// would behave the same.
		if(m_pInstance == null) {
			// 생성
			m_pInstance = new CallbackBridgeForTextField();
		}
		return m_pInstance;
	}
	
	/**
	 * 해당 콜백함수를 가진 GameObject의 이름과 이벤트를 받아
	 * 어떠한 메소드함수를 Unity로 전송할것인지 결정
	 * @param sCallbackGameObject
	 * @param eType
	 */
	public void ProcessEvent(String sCallbackGameObject, int eType)
	{
		// Event Type에 대한 메소드 이름 가져옴 
		String sMethodName = GenerateMethodName(eType);
		
		// Unity측의 Callback함수 호출 
		SendUnityMessage(sCallbackGameObject, sMethodName, "");
	}
	
	/**
	 * 콜백으로 처리하고자할 메세지를 트리거 시킴 
	 * @param sCallbackGameObject
	 * @param eType
	 * @param sMessage
	 */
	public void ProcessEvent_WithData(String sCallbackGameObject, int eType, String sMessage)
	{
		// Event Type에 대한 메소드 이름 가져옴 
		String sMethodName = GenerateMethodName(eType);
		
		// Unity측의 Callback함수 호출 
		SendUnityMessage(sCallbackGameObject, sMethodName, sMessage);
	}

	/* ------------------------------------------------------- */
	// Private Function

	private void SendUnityMessage(String sCallbackGameObject, String sMethodName, String sMessage)
	{
		// Parameter 보정 
		if(sCallbackGameObject != null) {
			// Callback 처리
			UnityPlayer.UnitySendMessage(sCallbackGameObject, sMethodName, sMessage);
		}
	}

	private String GenerateMethodName(int eType)
	{
		// MethodName 결정 
		String sMethodName = null;
		// An unknown eType leaves sMethodName null, and that null is passed on to UnitySendMessage
		// unchanged.
		switch(eType)
		{
		case BpTextField_Event_KeyboardShow	:	
			sMethodName = "KeyboardShowCallback";		break;
		case BpTextField_Event_KeyboardHide	:
			sMethodName = "KeyboardHideCallback";		break;
		case BpTextField_Event_SyncText		:
			sMethodName = "SyncTextCallback";			break;
		case BpTextField_Event_Touch_Done	:
			// These strings must match method names on the Unity-side GameObject exactly, since
			// UnitySendMessage looks methods up by name.
			sMethodName = "KeyboardTouchDoneCallback";	break;
		}
		// 결정된 MethodName 리턴 
		return sMethodName;
	}


}
