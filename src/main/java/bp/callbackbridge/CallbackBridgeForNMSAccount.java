/*
 * Turns results from the imported platform API into JSON text and delivers them to a named Unity
 * game object: account state changes, profile lookups, friend lists, sent messages and invites.
 * Each public ProcessSuccessEvent or ProcessFailEvent method picks a receiver method name by event
 * number through GenerateMethodName. It sends through SendUnityMessage, which needs the target
 * name stored earlier by SetCallbackGameObjectName on the shared GetInstance object. Success
 * builders fill JSON through SetObjectToJSONObjectSafety, so null fields become empty strings.
 * When building fails, they fall back to the matching fail event carrying the default error from
 * ProcessFailEvent_WithNoData.
 */
package bp.callbackbridge;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackBridgeForNMSAccount
{
    //===========================
    //	Attributes
    //===========================
    /* Instance */
    private static CallbackBridgeForNMSAccount m_pInstance = null;

    /* Variables */
    private String m_sCallbackGameObject = null;

    //===========================
    //	Methods
    //===========================
    /* Run Instance */
    public static CallbackBridgeForNMSAccount GetInstance()
    {
        // Created lazily on the first call; every caller then shares the one stored target name.
        if (m_pInstance == null)
            m_pInstance = new CallbackBridgeForNMSAccount();

        return m_pInstance;
    }

    public void SetCallbackGameObjectName(String sGameObjectName)
    {
        m_sCallbackGameObject = sGameObjectName;
    }

    /* Process Events */
    public void ProcessSuccessEvent(int eType)
    {
        // Sends the mapped event name with an empty payload, for events that carry no data.
        SendUnityMessage(GenerateMethodName(eType), "");
    }

    public void ProcessSuccessEvent_ForGetUserInfo(User user)
    {
        // Uses the same six keys as ProcessSuccessEvent_ForGetChannelUserInfo; here the profile
        // fields are filled and channelUserKey is left empty.
        JSONObject jsonUserInfo = new JSONObject();

        try
        {
            SetObjectToJSONObjectSafety(jsonUserInfo, "userKey", user.getUserKey());
            SetObjectToJSONObjectSafety(jsonUserInfo, "nickname", user.getProfile().getNickname());
            SetObjectToJSONObjectSafety(jsonUserInfo, "profileImageUrl", user.getProfile().getProfileImageUrl());
            SetObjectToJSONObjectSafety(jsonUserInfo, "messageBlocked", user.getProfile().getMessageBlocked());
            SetObjectToJSONObjectSafety(jsonUserInfo, "hashedUserKey", user.getProfile().getHashedUserKey());
            SetObjectToJSONObjectSafety(jsonUserInfo, "channelUserKey", "");

            String sJsonString = jsonUserInfo.toString();

            // On success the JSON goes to event 19 (Event_GetUserInfoSuccess); otherwise event 20
            // gets the default -500 "Unknown Error" payload.
            if (sJsonString == null)
                ProcessFailEvent_WithNoData(20);
            else
                SendUnityMessage(GenerateMethodName(19), sJsonString);
        }
        catch (JSONException e)
        {
            // Any put failure abandons the partly built object and reports event 20 instead of
            // sending partial data.
            e.printStackTrace();

            ProcessFailEvent_WithNoData(20);
        }
    }

    public void ProcessSuccessEvent_ForGetChannelUserInfo(ChannelUser channelUser)
    {
        // The messageBlocked and hashedUserKey keys are sent as empty strings here, while
        // channelUserKey carries the channel user key.
        JSONObject jsonUserInfo = new JSONObject();

        try
        {
            SetObjectToJSONObjectSafety(jsonUserInfo, "userKey", channelUser.getUserKey());
            SetObjectToJSONObjectSafety(jsonUserInfo, "nickname", channelUser.getProfile().getNickname());
            SetObjectToJSONObjectSafety(jsonUserInfo, "profileImageUrl", channelUser.getProfile().getProfileImageUrl());
            SetObjectToJSONObjectSafety(jsonUserInfo, "messageBlocked", "");
            SetObjectToJSONObjectSafety(jsonUserInfo, "hashedUserKey", "");
            SetObjectToJSONObjectSafety(jsonUserInfo, "channelUserKey", channelUser.getChannelUserKey());

            String sJsonString = jsonUserInfo.toString();

            // Uses the same pairing as the user variant: event 19 with data, or event 20 with the
            // default error.
            if (sJsonString == null)
                ProcessFailEvent_WithNoData(20);
            else
                SendUnityMessage(GenerateMethodName(19), sJsonString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            ProcessFailEvent_WithNoData(20);
        }
    }

    public void ProcessSuccessEvent_ForGetFriendsInfo(BuddyList buddyList)
    {
        JSONObject jsonFriendsInfo = new JSONObject();
        // Played buddies become "appFriends" and unplayed ones "otherFriends"; a null list just
        // leaves its array empty, so a sent payload has both keys.
        List<Buddy> listPlayedFriends = buddyList.getPlayedList();
        List<Buddy> listUnplayedFriends = buddyList.getUnplayedList();
        JSONArray jsonArrAppFriendsToSend = new JSONArray();
        JSONArray jsonArrOtherFriendsToSend = new JSONArray();

        try
        {
            if (listPlayedFriends != null)
            {
                for (Buddy buddy : listPlayedFriends)
                {
                    JSONObject jsonBuddyInfo = new JSONObject();

                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "userKey", buddy.getUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "nickname", buddy.getProfile().getNickname());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "profileImageUrl", buddy.getProfile().getProfileImageUrl());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageBlocked", buddy.getProfile().getMessageBlocked());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "hashedUserKey", buddy.getProfile().getHashedUserKey());
                    // messageUserKey is sent empty for this list type; the channel variant fills
                    // it from the channel user key.
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageUserKey", "");

                    jsonArrAppFriendsToSend.put(jsonBuddyInfo);
                }
            }

            if (listUnplayedFriends != null)
            {
                for (Buddy buddy : listUnplayedFriends)
                {
                    JSONObject jsonBuddyInfo = new JSONObject();

                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "userKey", buddy.getUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "nickname", buddy.getProfile().getNickname());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "profileImageUrl", buddy.getProfile().getProfileImageUrl());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageBlocked", buddy.getProfile().getMessageBlocked());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "hashedUserKey", buddy.getProfile().getHashedUserKey());
                    // Only unplayed entries carry supportedDevice, read from the buddy profile.
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "supportedDevice", buddy.getProfile().getSupportedDevice());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageUserKey", "");

                    jsonArrOtherFriendsToSend.put(jsonBuddyInfo);
                }
            }

            // Example: two played buddies and no unplayed ones give
            // {"appFriends":[{...},{...}],"otherFriends":[]}.
            jsonFriendsInfo.put("appFriends", jsonArrAppFriendsToSend);
            jsonFriendsInfo.put("otherFriends", jsonArrOtherFriendsToSend);

            String sJsonString = jsonFriendsInfo.toString();

            // Success goes to event 21; failure goes to event 22 with the default error.
            if (sJsonString == null)
                ProcessFailEvent_WithNoData(22);
            else
                SendUnityMessage(GenerateMethodName(21), sJsonString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            ProcessFailEvent_WithNoData(22);
        }
    }

    public void ProcessSuccessEvent_ForGetChannelFriendsInfo(ChannelBuddyList channelBuddyList)
    {
        JSONObject jsonFriendsInfo = new JSONObject();
        // Mirrors the buddy-list builder but uses fixed values where channel entries supply none:
        // messageBlocked "false", hashedUserKey empty, and supportedDevice "true" for unplayed
        // entries. These are strings, not JSON booleans. messageUserKey holds the channel user
        // key.
        List<ChannelBuddy> listPlayedFriends = channelBuddyList.getPlayedList();
        List<ChannelBuddy> listUnplayedFriends = channelBuddyList.getUnplayedList();
        JSONArray jsonArrAppFriendsToSend = new JSONArray();
        JSONArray jsonArrOtherFriendsToSend = new JSONArray();

        try
        {
            if (listPlayedFriends != null)
            {
                for (ChannelBuddy channelBuddy : listPlayedFriends)
                {
                    JSONObject jsonBuddyInfo = new JSONObject();

                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "userKey", channelBuddy.getUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "nickname", channelBuddy.getProfile().getNickname());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "profileImageUrl", channelBuddy.getProfile().getProfileImageUrl());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageBlocked", "false");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "hashedUserKey", "");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageUserKey", channelBuddy.getChannelUserKey());

                    jsonArrAppFriendsToSend.put(jsonBuddyInfo);
                }
            }

            if (listUnplayedFriends != null)
            {
                for (ChannelBuddy channelBuddy : listUnplayedFriends)
                {
                    JSONObject jsonBuddyInfo = new JSONObject();

                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "userKey", channelBuddy.getUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "nickname", channelBuddy.getProfile().getNickname());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "profileImageUrl", channelBuddy.getProfile().getProfileImageUrl());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageBlocked", "false");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "hashedUserKey", "");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "supportedDevice", "true");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageUserKey", channelBuddy.getChannelUserKey());

                    jsonArrOtherFriendsToSend.put(jsonBuddyInfo);
                }
            }

            jsonFriendsInfo.put("appFriends", jsonArrAppFriendsToSend);
            jsonFriendsInfo.put("otherFriends", jsonArrOtherFriendsToSend);

            String sJsonString = jsonFriendsInfo.toString();

            // Uses the same 21/22 event pair as the buddy-list method, so both list kinds reach
            // the same Unity receivers.
            if (sJsonString == null)
                ProcessFailEvent_WithNoData(22);
            else
                SendUnityMessage(GenerateMethodName(21), sJsonString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            ProcessFailEvent_WithNoData(22);
        }
    }

    public void ProcessSuccessEvent_ForSendMessage(int nMessageType, String sReceiverID)
    {
        // Echoes the message type and receiver ID back to Unity as
        // {"messageType":n,"receiverID":"..."}.
        JSONObject jsonMessageData = new JSONObject();

        try
        {
            // These keys are written with put directly, so sReceiverID gets no empty-string
            // substitution from the helper.
            jsonMessageData.put("messageType", nMessageType);
            jsonMessageData.put("receiverID", sReceiverID);

            String sJsonString = jsonMessageData.toString();

            // A failure here still reports success event 23, only with an empty payload; no fail
            // event is sent from this method.
            if (sJsonString == null)
                SendUnityMessage(GenerateMethodName(23), "");
            else
                SendUnityMessage(GenerateMethodName(23), sJsonString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            SendUnityMessage(GenerateMethodName(23), "");
        }
    }

    public void ProcessSuccessEvent_ForInviteFriend(String sResultString)
    {
        // The result string is passed to event 31 unchanged, with no null check here.
        SendUnityMessage(GenerateMethodName(31), sResultString);
    }

    public void ProcessFailEvent_WithNoData(int eType)
    {
        // Supplies a generic error of code -500 and message "Unknown Error" for callers that have
        // no platform error details.
        ProcessFailEvent_WithErrorData(eType, -500, "Unknown Error");
    }

    public void ProcessFailEvent_WithErrorData(int eType, int nErrorCode, String sErrorMessage)
    {
        String sMethodName = GenerateMethodName(eType);
        String sErrorJsonString = GenerateErrorJsonString(nErrorCode, sErrorMessage);

        // If the error JSON could not be built, the fail event still goes out, with an empty
        // payload.
        if (sErrorJsonString == null)
            SendUnityMessage(sMethodName, "");
        else
            SendUnityMessage(sMethodName, sErrorJsonString);
    }

    /* Utility */
    private void SendUnityMessage(String sMethodName, String sMessage)
    {
        // All messages are dropped while no target game object name is stored.
        if (m_sCallbackGameObject != null)
            UnityPlayer.UnitySendMessage(m_sCallbackGameObject, sMethodName, sMessage);
    }

    private String GenerateErrorJsonString(int nErrorCode, String sErrorMessage)
    {
        JSONObject jsonErrorData = new JSONObject();

        try
        {
            jsonErrorData.put("errorCode", nErrorCode);

            // A null message becomes "" so the errorMessage key is present; for example, (-500,
            // null) gives {"errorCode":-500,"errorMessage":""}.
            if (sErrorMessage == null)
                jsonErrorData.put("errorMessage", "");
            else
                jsonErrorData.put("errorMessage", sErrorMessage);

            return jsonErrorData.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            // A null return tells ProcessFailEvent_WithErrorData to send an empty payload instead.
            return null;
        }
    }

    private String GenerateMethodName(int eType)
    {
        String sMethodName = null;

        // Success and fail events sit at adjacent numbers, e.g. 19/20 for user info and 21/22 for
        // friends. Numbers 25 and 26, and any outside 0 to 32, leave the name null.
        switch(eType)
        {
            case 0:
                sMethodName = "Event_InitializeSuccess";

                break;

            case 1:
                sMethodName = "Event_InitializeFail";

                break;

            case 2:
                sMethodName = "Event_AutoSignInSuccess";

                break;

            case 3:
                sMethodName = "Event_AutoSignInFail";

                break;

            case 4:
                sMethodName = "Event_NoAccount";

                break;

            case 5:
                sMethodName = "Event_NeedDeviceSignIn";

                break;

            case 6:
                sMethodName = "Event_NeedAccountSignIn";

                break;

            case 7:
                sMethodName = "Event_AccountSignInSuccess";

                break;

            case 8:
                sMethodName = "Event_AccountSignInFail";

                break;

            case 9:
                sMethodName = "Event_DeviceSignInSuccess";

                break;

            case 10:
                sMethodName = "Event_DeviceSignInFail";

                break;

            case 11:
                sMethodName = "Event_GuestLoginSuccess";

                break;

            case 12:
                sMethodName = "Event_GuestLoginFail";

                break;

            case 13:
                sMethodName = "Event_LogoutSuccess";

                break;

            case 14:
                sMethodName = "Event_LogoutFail";

                break;

            case 15:
                sMethodName = "Event_Unregister_forKakaoSuccess";

                break;

            case 16:
                sMethodName = "Event_Unregister_forKakaoFail";

                break;

            case 17:
                sMethodName = "Event_DisconnectChannel_forFBSuccess";

                break;

            case 18:
                sMethodName = "Event_DisconnectChannel_forFBFail";

                break;

            case 19:
                sMethodName = "Event_GetUserInfoSuccess";

                break;

            case 20:
                sMethodName = "Event_GetUserInfoFail";

                break;

            case 21:
                sMethodName = "Event_GetFriendsInfoSuccess";

                break;

            case 22:
                sMethodName = "Event_GetFriendsInfoFail";

                break;

            case 23:
                sMethodName = "Event_SendMessageSuccess";

                break;

            case 24:
                sMethodName = "Event_SendMessageFail";

                break;

            case 27:
                sMethodName = "Event_PostStory_forKakaoSuccess";

                break;

            case 28:
                sMethodName = "Event_PostStory_forKakaoFail";

                break;

            case 29:
                sMethodName = "Event_PostWall_forFBSuccess";

                break;

            case 30:
                sMethodName = "Event_PostWall_forFBFail";

                break;

            case 31:
                sMethodName = "Event_InviteFriend_forFB_Success";

                break;

            case 32:
                sMethodName = "Event_InviteFriend_forFB_Fail";

                break;

            default:
                break;
        }

        return sMethodName;
    }

    /**
     * Null values are stored as "" so every key the builders list is present in the output.
     */
    private void SetObjectToJSONObjectSafety(JSONObject jsonObject, String sKey, String sObject) throws JSONException
    {
        try
        {
            if (sObject != null)
                jsonObject.put(sKey, sObject);
            else
                jsonObject.put(sKey, "");
        }
        catch (JSONException e)
        {
            // The failure is rethrown as a new JSONException whose message is the caught
            // exception's text, so the builders' catch blocks handle it.
            throw new JSONException(e.toString());
        }
    }
}
