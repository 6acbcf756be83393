/*
 * Reports achievement-view events (open, close, fail, reward) to a Unity game object. The shared
 * instance from GetInstance holds the target name set by SetCallbackGameObjectName. ProcessEvent
 * maps the event number to a receiver method name through GenerateMethodName and sends it with an
 * empty payload through SendUnityMessage. That method drops the message while no name is set.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

public class CallbackBridgeForNMSAchievement
{
    //===========================
    //	Attributes
    //===========================
    /* Instance */
    private static CallbackBridgeForNMSAchievement m_pInstance = null;

    /* Variables */
    private String m_sCallbackGameObject = null;

    //===========================
    //	Methods
    //===========================
    /* Run Instance */
    public static CallbackBridgeForNMSAchievement GetInstance()
    {
        // Created on first use and then shared, so one stored target name serves all callers.
        if (m_pInstance == null)
            m_pInstance = new CallbackBridgeForNMSAchievement();

        return m_pInstance;
    }

    public void SetCallbackGameObjectName(String sGameObjectName)
    {
        m_sCallbackGameObject = sGameObjectName;
    }

    /* Process Events */
    public void ProcessEvent(int eType)
    {
        // These events carry no data; the method name alone identifies what happened.
        String sMethodName = GenerateMethodName(eType);

        SendUnityMessage(sMethodName, "");
    }

    /* Utility */
    private void SendUnityMessage(String sMethodName, String sMessage)
    {
        if (m_sCallbackGameObject != null)
            UnityPlayer.UnitySendMessage(m_sCallbackGameObject, sMethodName, sMessage);
    }

    private String GenerateMethodName(int eType)
    {
        String sMethodName = null;

        // Example: 3 maps to "Event_AchievementViewReward"; numbers outside 0 to 3 give null.
        switch(eType)
        {
            case 0:
                sMethodName = "Event_AchievementViewOpen";

                break;

            case 1:
                sMethodName = "Event_AchievementViewClose";

                break;

            case 2:
                sMethodName = "Event_AchievementViewFail";

                break;

            case 3:
                sMethodName = "Event_AchievementViewReward";

                break;

            default:
                break;
        }

        return sMethodName;
    }
}
