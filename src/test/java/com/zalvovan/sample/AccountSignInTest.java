/*
 * Tests the account flow as Unity drives it, through BridgeForNMSAccount's static requests and
 * BpNMSAccount directly. MobilePlatform.failNext is called before a request whose failure a test
 * expects. Each test checks the Unity messages sent to the Account object, the session
 * BpNMSAccount holds afterwards, and how many times given lines appear in the output captured by
 * the out rule. setSign switches the sign configuration between cases.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bp.bridge.BridgeForNMSAccount;
import bp.nmsaccount.BpNMSAccount;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.junit.Rule;
import org.junit.Test;

/** Platform initialize, sign-in and sign-out. */
public class AccountSignInTest extends PluginTestBase
{
	/**
	 * The tests use its count(...) to check how many times a given output line appeared.
	 */
	@Rule
	public final StandInOutput out = new StandInOutput();

	private void launchAndInitialize()
	{
		// The callback object name is set before initializing, so the initialize result is
		// addressed to Account.
		launch();
		BridgeForNMSAccount.SetCallbackGameObjectName("Account");
		BridgeForNMSAccount.RequestInitialize();
		settle();
	}

	/** The platform's session as the account holds it, signed in on this channel, after-login process done. */
	private void assertSignedInOn(String sChannel)
	{
		// The token and pin id must equal the platform's current ones, and exactly one sign-in
		// line on the channel and one nmsg init line with this user key must appear, so the
		// after-login process ran once.
		BpNMSAccount account = BpNMSAccount.GetInstance();
		assertNotNull(BridgeForNMSAccount.GetUserToken());
		assertEquals(MobilePlatform.getUserToken(), BridgeForNMSAccount.GetUserToken());
		assertEquals(MobilePlatform.getPinId(), account.GetCurrentPinID());
		assertEquals(1, out.count("platform: signIn " + sChannel + " -> ok " + account.GetCurrentUserKey()));
		assertEquals(1, out.count("nmsg: init game=zsample user=" + account.GetCurrentUserKey()));
		assertTrue(account.IsLogined());
	}

	private static void assertSignedOut()
	{
		// Signed out means no token, no pin id, no user key and not logged in.
		BpNMSAccount account = BpNMSAccount.GetInstance();
		assertNull(BridgeForNMSAccount.GetUserToken());
		assertNull(account.GetCurrentPinID());
		assertNull(account.GetCurrentUserKey());
		assertFalse(account.IsLogined());
	}

	@Test
	public void initializeAnswersSuccessOrThePlatformsError()
	{
		launchAndInitialize();
		assertUnity("Account.Event_InitializeSuccess()");
		// The next initialize fails with code 7; the fail event carries that code and message
		// unchanged.
		MobilePlatform.failNext("initialize", 7, "Server down");
		BridgeForNMSAccount.RequestInitialize();
		settle();
		assertUnity("Account.Event_InitializeFail({\"errorCode\":7,\"errorMessage\":\"Server down\"})");
	}

	@Test
	public void autoSignInFindsNoAccountUntilASignInIsKept()
	{
		launchAndInitialize();
		BridgeForNMSAccount.RequestAutoSignIn();
		settle();
		assertUnity("Account.Event_NoAccount({\"errorCode\":98306,\"errorMessage\":\"No account signed in\"})");
		assertNull(BridgeForNMSAccount.GetUserToken());

		// a sign-in from an earlier run, kept by the platform
		final String[] userKey = new String[1];
		// Signing in directly on the platform keeps a session that the next auto sign-in finds;
		// the lambda captures the key for comparison.
		MobilePlatform.signIn("kakao", activity, (result, sKey) -> userKey[0] = sKey);
		settle();
		BridgeForNMSAccount.RequestAutoSignIn();
		settle();
		assertUnity("Account.Event_AutoSignInSuccess()");
		assertEquals(userKey[0], BpNMSAccount.GetInstance().GetCurrentUserKey());
		assertSignedInOn("kakao");
	}

	@Test
	public void accountAndDeviceSignInRunTheAfterLoginProcess()
	{
		launchAndInitialize();
		BridgeForNMSAccount.RequestAccountSignIn();
		settle();
		assertUnity("Account.Event_AccountSignInSuccess()");
		assertSignedInOn("kakao");
		// One successful createPopup per sign-in; the count reaches 2 after the device sign-in
		// below.
		assertEquals(1, out.count("platform: createPopup -> ok"));

		BridgeForNMSAccount.RequestLogout();
		BridgeForNMSAccount.RequestDeviceSignIn();
		settle();
		assertUnity("Account.Event_DeviceSignInSuccess()");
		assertSignedInOn("device");
		assertEquals(2, out.count("platform: createPopup -> ok"));

		BridgeForNMSAccount.RequestGuestLogin();
		settle();
		// Guest login answers with -500 and a fixed message.
		assertUnity("Account.Event_GuestLoginFail({\"errorCode\":-500,\"errorMessage\":\"Cannot Guest Login in Android\"})");
	}

	@Test
	public void autoSignInMapsThePlatformsCodesPerPlatform() throws Exception
	{
		launchAndInitialize();
		// 98305..98307 on facebook, where an unlisted code would give AutoSignInFail
		Object[][] cases = {
			{"kakao", 77825, "NeedAccountSignIn"}, {"facebook", 77825, "NoAccount"},
			{"facebook", 98305, "NeedAccountSignIn"}, {"facebook", 98306, "NoAccount"},
			{"facebook", 98307, "NeedDeviceSignIn"}, {"kakao", 500, "NeedAccountSignIn"},
			{"facebook", 500, "AutoSignInFail"},
		};
		// Each case switches the configuration and clears earlier messages, so exactly one event
		// is expected per case. The same code maps differently by configuration: 77825 gives
		// NeedAccountSignIn on one and NoAccount on the other, and 500 gives NeedAccountSignIn or
		// AutoSignInFail.
		for (Object[] c : cases)
		{
			setSign((String) c[0]);
			UnityPlayer.messages.clear();
			MobilePlatform.failNext("persistedSignIn", (Integer) c[1], "Msg");
			BridgeForNMSAccount.RequestAutoSignIn();
			settle();
			assertEquals(c[0] + " " + c[1],
				Arrays.asList("Account.Event_" + c[2] + "({\"errorCode\":" + c[1] + ",\"errorMessage\":\"Msg\"})"), unity());
		}
	}

	@Test
	public void signInFailuresReportThePlatformsErrorAndKeepNoSession()
	{
		launchAndInitialize();
		// Both sign-in kinds fail in turn, and neither failure leaves a token, pin id or user key
		// behind.
		MobilePlatform.failNext("signIn", 9, "Cancelled");
		BridgeForNMSAccount.RequestAccountSignIn();
		settle();
		assertUnity("Account.Event_AccountSignInFail({\"errorCode\":9,\"errorMessage\":\"Cancelled\"})");
		MobilePlatform.failNext("signIn", 10, "Offline");
		BridgeForNMSAccount.RequestDeviceSignIn();
		settle();
		assertUnity("Account.Event_DeviceSignInFail({\"errorCode\":10,\"errorMessage\":\"Offline\"})");
		assertSignedOut();
	}

	@Test
	public void nmsOnlyRequestsReachThePlatformAndReportNothing() throws Exception
	{
		launchAndSignIn();
		BpNMSAccount account = BpNMSAccount.GetInstance();
		// Kept to show that the later requests replace the token.
		String sOldToken = BridgeForNMSAccount.GetUserToken();
		// the platform renews the session; the token and pin id requests pick it up
		MobilePlatform.signIn("kakao", activity, (result, sKey) -> { });
		settle();
		// These two requests read the renewed session into the account; after settle the values
		// must match the platform's new ones.
		account.Request_GetUserToken();
		account.Request_GetPinID();
		settle();
		assertFalse(sOldToken.equals(BridgeForNMSAccount.GetUserToken()));
		assertEquals(MobilePlatform.getUserToken(), BridgeForNMSAccount.GetUserToken());
		assertEquals(MobilePlatform.getPinId(), account.GetCurrentPinID());

		String[] calls = {"signUp", "modifyId", "modifyPassword", "modifyPhoneNumber", "setUser 0", "setUser 1",
			"setUser 2", "access", "getUserLinkedState", "setNickname", "getUserList 0 [USER0001]",
			"getUserList 1 [01012345678]", "addBuddyFromContact", "getInviteList", "sendMessage USER0001"};
		// The calls list pairs with the requests in order: the three add requests print setUser
		// with 0, 1 and 2, and the two find requests print getUserList with 0 or 1 and the
		// searched value. Counts are over all output so far, so any call made under the first
		// configuration would break the second's expected count of 1.
		for (String sSign : new String[] {"kakao", "netmarbles"})
		{
			setSign(sSign);
			account.Request_SignUp_forNMS();
			account.Request_ModifyID_forNMS();
			account.Request_ModifyPassword_forNMS();
			account.Request_ModifyPhoneNumber_forNMS();
			account.Request_AddEveryNMID_forNMS();
			account.Request_AddPhoneNum_forNMS();
			account.Request_AddFacebookAccount_forNMS();
			account.Request_AccessToCommunity_forNMS();
			account.Request_GetUserLinkedState_forNMS();
			account.Request_SetNickName_forNMS();
			account.Request_FindUser_forNMS_withUserKey("USER0001");
			account.Request_FindUser_forNMS_withPhoneNumber("01012345678");
			account.Request_SyncFriendsFromContacts_forNMS();
			account.Request_GetInviteListFromContacts_forNMS();
			account.Request_SendMessage_forOnlyNMS("USER0001", "Hello");
			settle();
			// kakao: none reaches the platform; netmarbles: each once
			for (String sCall : calls)
				assertEquals(sSign + " " + sCall, sSign.equals("kakao") ? 0 : 1, out.count("platform: " + sCall + " -> ok"));
		}
		// No request in the loop sends a Unity message under either configuration.
		assertEquals(Collections.emptyList(), unity());
	}

	@Test
	public void logoutUnregisterAndDisconnectClearTheSession() throws Exception
	{
		launchAndSignIn();
		// Logout, unregister and channel disconnect each clear the whole session; the account
		// signs in again before each next one.
		BridgeForNMSAccount.RequestLogout();
		settle();
		assertUnity("Account.Event_LogoutSuccess()");
		assertSignedOut();

		BridgeForNMSAccount.RequestAccountSignIn();
		settle();
		assertNotNull(BridgeForNMSAccount.GetUserToken());
		BridgeForNMSAccount.RequestUnregister_forKakao();
		settle();
		assertUnity("Account.Event_Unregister_forKakaoSuccess()");
		assertSignedOut();

		// The channel disconnect acts only under the other configuration, so the configuration is
		// switched before signing in.
		setSign("facebook");
		BridgeForNMSAccount.RequestAccountSignIn();
		settle();
		assertNotNull(BridgeForNMSAccount.GetUserToken());
		BridgeForNMSAccount.RequestDisconnectChannel_forFB();
		settle();
		assertUnity("Account.Event_DisconnectChannel_forFBSuccess()");
		assertSignedOut();
	}

	@Test
	public void failedSignOutsAndTheOtherPlatformsRequestKeepTheSession() throws Exception
	{
		launchAndSignIn();
		String sToken = BridgeForNMSAccount.GetUserToken();
		BridgeForNMSAccount.RequestDisconnectChannel_forFB(); // kakao config: ignored
		// failNext is set after the ignored request, so the failure falls on the logout.
		MobilePlatform.failNext("signOut", 4, "Busy");
		BridgeForNMSAccount.RequestLogout();
		settle();
		// Comparing the whole list shows that the ignored request sent nothing and the logout sent
		// only its fail event.
		assertEquals(Arrays.asList("Account.Event_LogoutFail({\"errorCode\":4,\"errorMessage\":\"Busy\"})"), unity());

		setSign("facebook");
		UnityPlayer.messages.clear();
		BridgeForNMSAccount.RequestUnregister_forKakao(); // facebook config: ignored
		MobilePlatform.failNext("disconnectFromCannel", 6, "No channel");
		BridgeForNMSAccount.RequestDisconnectChannel_forFB();
		settle();
		assertEquals(Arrays.asList("Account.Event_DisconnectChannel_forFBFail({\"errorCode\":6,\"errorMessage\":\"No channel\"})"), unity());
		// Failed sign-outs and ignored requests leave the original token and the logged-in state
		// in place.
		assertEquals(sToken, BridgeForNMSAccount.GetUserToken());
		assertTrue(BpNMSAccount.GetInstance().IsLogined());
	}
}
