/*
 * Reports coupon-view events (open, close, fail, reward) to a Unity game object. The shared
 * instance from GetInstance stores the target name given to SetCallbackGameObjectName.
 * ProcessEvent converts the event number to a receiver method name with GenerateMethodName and
 * sends it with an empty payload through SendUnityMessage. That method does nothing until a name
 * is stored.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

public class CallbackBridgeForNMSCoupon
{
    //===========================
    //	Attributes
    //===========================
    /* Instance */
    private static CallbackBridgeForNMSCoupon m_pInstance = null;

    /* Variables */
    private String m_sCallbackGameObject = null;

    //===========================
    //	Methods
    //===========================
    /* Run Instance */
    public static CallbackBridgeForNMSCoupon GetInstance()
    {
        // Created on first use and then shared, so one stored target name serves all callers.
        if (m_pInstance == null)
            m_pInstance = new CallbackBridgeForNMSCoupon();

        return m_pInstance;
    }

    public void SetCallbackGameObjectName(String sGameObjectName)
    {
        m_sCallbackGameObject = sGameObjectName;
    }

    /* Process Events */
    public void ProcessEvent(int eType)
    {
        String sMethodName = GenerateMethodName(eType);

        // The payload is always empty; Unity learns the outcome from the method name alone.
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

        // Example: 1 maps to "Event_CouponViewClose"; numbers outside 0 to 3 give null.
        switch(eType)
        {
            case 0:
                sMethodName = "Event_CouponViewOpen";

                break;

            case 1:
                sMethodName = "Event_CouponViewClose";

                break;

            case 2:
                sMethodName = "Event_CouponViewFail";

                break;

            case 3:
                sMethodName = "Event_CouponViewReward";

                break;

            default:
                break;
        }

        return sMethodName;
    }
}
