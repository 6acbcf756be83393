/*
 * Forwards Google Play sign-in, sign-out and info-query results to a Unity game object as
 * UnitySendMessage calls. A caller first stores the target object's name on the shared instance
 * from GetInstance with SetCallbackGameObjectName. ProcessEvent or ProcessEvent_WithData then maps
 * an integer event type to a receiver method name through GenerateMethodName and passes it to
 * SendUnityMessage. Until a name is set, each event is dropped.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

public class CallbackBridgeForGooglePlayService
{
    //===========================
    //	Attributes
    //===========================
    /* Instance */
    private static CallbackBridgeForGooglePlayService m_pInstance = null;

    /* Variables */
    private String m_sCallbackGameObject = null;

    //===========================
    //	Methods
    //===========================
    /* Run Instance */
    public static CallbackBridgeForGooglePlayService GetInstance()
    {
        // The instance is created on the first call and reused after that, so a target name set
        // through one GetInstance result is seen by all later callers.
        if (m_pInstance == null)
            m_pInstance = new CallbackBridgeForGooglePlayService();

        return m_pInstance;
    }

    public void SetCallbackGameObjectName(String sGameObjectName)
    {
        m_sCallbackGameObject = sGameObjectName;
    }

    public String GetCallbackGameObjectName()
    {
        return m_sCallbackGameObject;
    }

    public void ProcessEvent(int eType)
    {
        String sMethodName = GenerateMethodName(eType);

        SendUnityMessage(sMethodName, "");
    }

    public void ProcessEvent_WithData(int eType, String sMessage)
    {
        // A null payload sends no message at all, rather than an empty string.
        if (sMessage != null)
        {
            String sMethodName = GenerateMethodName(eType);

            SendUnityMessage(sMethodName, sMessage);
        }
    }

    /* Utility */
    private void SendUnityMessage(String sMethodName, String sMessage)
    {
        // With no target name stored, the message is discarded without any error.
        if (m_sCallbackGameObject != null)
            UnityPlayer.UnitySendMessage(m_sCallbackGameObject, sMethodName, sMessage);
    }

    private String GenerateMethodName(int eType)
    {
        String sMethodName = null;

        // Example: type 2 yields "Event_GooglePlay_LogoutSuccess"; any type outside 0 to 4 leaves
        // the name null.
        switch(eType)
        {
            case 0:
                sMethodName = "Event_GooglePlay_LoginSuccess";

                break;

            case 1:
                sMethodName = "Event_GooglePlay_LoginFail";

                break;

            case 2:
                sMethodName = "Event_GooglePlay_LogoutSuccess";

                break;

            case 3:
                sMethodName = "Event_GooglePlay_GetAchievementsInfo";

                break;

            case 4:
                sMethodName = "Event_GooglePlay_GetLeaderboardInfo";

                break;

            default:
                break;
        }

        return sMethodName;
    }
}
