/*
 * Reports the results of consult and review flows to a Unity game object. A caller sets the target
 * name on the shared instance from GetInstance. Success events go out with an empty payload
 * through ProcessSuccessEvent. Fail events carry an errorCode/errorMessage JSON object built by
 * GenerateErrorJsonString. ProcessFailEvent_WithNoData supplies -500 and "Unknown Error" when the
 * caller has no details. Every path resolves a receiver name through GenerateMethodName and sends
 * through SendUnityMessage, which drops messages while no target name is stored.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackBridgeForNMSCustomerSupport
{
    //===========================
    //	Attributes
    //===========================
    /* Instance */
    private static CallbackBridgeForNMSCustomerSupport m_pInstance = null;

    /* Variables */
    private String m_sCallbackGameObject = null;

    //===========================
    //	Methods
    //===========================
    /* Run Instance */
    public static CallbackBridgeForNMSCustomerSupport GetInstance()
    {
        // Created on first use and then shared, so the stored target name is common to all
        // callers.
        if (m_pInstance == null)
            m_pInstance = new CallbackBridgeForNMSCustomerSupport();

        return m_pInstance;
    }

    public void SetCallbackGameObjectName(String sGameObjectName)
    {
        m_sCallbackGameObject = sGameObjectName;
    }

    /* Process Events */
    public void ProcessSuccessEvent(int eType)
    {
        String sMethodName = GenerateMethodName(eType);

        SendUnityMessage(sMethodName, "");
    }

    public void ProcessFailEvent_WithNoData(int eType)
    {
        // Gives failures without details a fixed, parseable error: code -500 and message "Unknown
        // Error".
        ProcessFailEvent_WithErrorData(eType, -500, "Unknown Error");
    }

    public void ProcessFailEvent_WithErrorData(int eType, int nErrorCode, String sErrorMessage)
    {
        String sMethodName = GenerateMethodName(eType);
        String sErrorJsonString = GenerateErrorJsonString(nErrorCode, sErrorMessage);

        // If the error JSON could not be built, the fail event is still sent, with an empty
        // payload.
        if (sErrorJsonString == null)
            SendUnityMessage(sMethodName, "");
        else
            SendUnityMessage(sMethodName, sErrorJsonString);
    }

    /* Utility */
    private void SendUnityMessage(String sMethodName, String sMessage)
    {
        // With no target name stored, nothing is sent and no error is raised.
        if (m_sCallbackGameObject != null)
            UnityPlayer.UnitySendMessage(m_sCallbackGameObject, sMethodName, sMessage);
    }

    private String GenerateErrorJsonString(int nErrorCode, String sErrorMessage)
    {
        JSONObject jsonErrorData = new JSONObject();

        try
        {
            jsonErrorData.put("errorCode", nErrorCode);

            // A null message becomes "" so the key is always written; for example, (404, null)
            // gives {"errorCode":404,"errorMessage":""}.
            if (sErrorMessage == null)
                jsonErrorData.put("errorMessage", "");
            else
                jsonErrorData.put("errorMessage", sErrorMessage);

            return jsonErrorData.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            // A null return makes ProcessFailEvent_WithErrorData fall back to an empty payload.
            return null;
        }
    }

    private String GenerateMethodName(int eType)
    {
        String sMethodName = null;

        // Even numbers name success events and odd numbers the matching failure, e.g. 2 is review
        // success and 3 is review failure; other numbers give null.
        switch (eType)
        {
            case 0:
                sMethodName = "Event_CustomerSupportConsultSuccess";

                break;

            case 1:
                sMethodName = "Event_CustomerSupportConsultFailed";

                break;

            case 2:
                sMethodName = "Event_CustomerSupportReviewSuccess";

                break;

            case 3:
                sMethodName = "Event_CustomerSupportReviewFailed";

                break;

            default:
                break;
        }

        return sMethodName;
    }
}
