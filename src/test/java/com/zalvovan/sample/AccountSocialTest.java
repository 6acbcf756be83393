/*
 * Checks how the account bridge reports user, friend and social-request results to Unity under the
 * kakao and facebook signs. Each test signs in (or deliberately doesn't), calls static
 * BridgeForNMSAccount requests and then settle(). It then compares what unity() returns with exact
 * "Object.Event_Name(payload)" strings. answer() finds and parses one such line.
 * whenExecuteAnswers() primes the platform's next execute answer so that one request's failure
 * path can be checked on its own. Image tests write real files into the activity cache with
 * writeFile() and png().
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bp.bridge.BridgeForNMSAccount;
import bp.nmsaccount.BpNMSAccount;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

/** User and friends, and social requests. */
public class AccountSocialTest extends PluginTestBase
{
	/**
	 * Payload Unity gets when a social request comes before sign-in. It is appended directly to an
	 * event name, so it already carries the message format's parentheses.
	 */
	private static final String NOT_LOGINED = "({\"errorCode\":-500,\"errorMessage\":\"Not Logined\"})";
	/**
	 * Generic failure payload. It is asserted here for a story with no text and for invite answers
	 * that yield no usable id list.
	 */
	private static final String NO_DATA = "({\"errorCode\":-500,\"errorMessage\":\"Unknown Error\"})";

	/** launchAndSignIn, on the platform this sign names. */
	private void signInOn(String sSign) throws Exception
	{
		// The sign is set after launch and before signIn, so the sign-in happens under the named
		// platform and not under whatever sign launch leaves in place.
		launch();
		setSign(sSign);
		signIn();
	}

	/** The JSON Unity got with this "object.method". */
	private static JSONObject answer(String sEvent) throws Exception
	{
		// Only the first matching line is returned; a later line with the same event is ignored.
		for (String sLine : unity())
		{
			// The match includes the opening parenthesis, so an event whose name is only a prefix
			// of another doesn't match. The payload runs from just after "(" to one before the
			// end. For example, with event "A.B" (length 3) and line "A.B({...})", the substring
			// runs from index 4 to length-1.
			if (sLine.startsWith(sEvent + "("))
				return new JSONObject(sLine.substring(sEvent.length() + 1, sLine.length() - 1));
		}
		// Listing everything Unity got shows which events arrived instead of the expected one.
		throw new AssertionError("Unity got " + unity() + ", not " + sEvent);
	}

	/**
	 * Collects one string field from each object of the array, in array order, so a test can
	 * compare a whole id or name list at once. getString throws if an element lacks the key.
	 */
	private static List<String> values(JSONArray array, String sKey) throws Exception
	{
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getJSONObject(i).getString(sKey));
		return list;
	}

	/** What Unity gets for the request when the platform's next execute answers exactly this JSON. */
	private static List<String> whenExecuteAnswers(String sAnswer, Runnable request) throws Exception
	{
		// Clearing first makes the returned list hold only what this one request produced.
		UnityPlayer.messages.clear();
		// Only the next execute call gets this answer, so the request under test must be the one
		// that makes that call.
		MobilePlatform.answerNext("execute", new JSONObject(sAnswer));
		request.run();
		settle();
		return unity();
	}

	private String writeFile(String sName, Bitmap bitmap) throws Exception
	{
		// Files go in the activity's cache directory, so the paths point at real files the image
		// decoder can open.
		File file = new File(activity.getCacheDir(), sName);
		try (FileOutputStream stream = new FileOutputStream(file))
		{
			// Without a bitmap the file gets plain text instead: it exists but is not an image,
			// which drives the decode-failure case.
			if (bitmap != null)
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			else
				stream.write("not an image".getBytes("UTF-8"));
		}
		return file.getPath();
	}

	private String png() throws Exception
	{
		// An 8x8 ARGB bitmap, written as PNG at quality 100.
		String sPath = writeFile("picture.png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Guards the fixture itself: if this file did not decode, a later success assertion would
		// not show what it claims.
		assertNotNull(BitmapFactory.decodeFile(sPath));
		return sPath;
	}

	/** Every social request of both platforms, as Unity calls them. */
	private void requestAllSocial(String sImage)
	{
		// Two kakao requests, then three facebook ones. Tests that use this helper compare Unity's
		// messages against this order.
		BridgeForNMSAccount.RequestSendMessage_forKakao(1, "FRIEND0003", "Come and play", null, "Play", null);
		BridgeForNMSAccount.RequestPostStory_forKakao("Stage 7 cleared", sImage);
		BridgeForNMSAccount.RequestSendMessage_forFB(0, "FRIEND0001", "Hello", "Come and play");
		BridgeForNMSAccount.RequestPostWall_forFB("Stage 7 cleared", "https://example.com/game", "https://example.com/p.png");
		BridgeForNMSAccount.Request_InviteFriend_forFB("Join", "Play with me");
	}

	@Test
	public void userAndFriendsOnKakao() throws Exception
	{
		launchAndSignIn();
		BridgeForNMSAccount.RequestGetUserInfo();
		BridgeForNMSAccount.RequestGetFriendsInfo();
		settle();
		// Both answers arrive from one settle, and answer() looks each one up by name, so the
		// order of the two events doesn't matter here.
		JSONObject user = answer("Account.Event_GetUserInfoSuccess");
		assertEquals(BpNMSAccount.GetInstance().GetCurrentUserKey(), user.getString("userKey"));
		assertEquals("Sample Player", user.getString("nickname"));
		assertEquals("https://example.com/profiles/sample-player.png", user.getString("profileImageUrl"));
		assertEquals("false", user.getString("messageBlocked"));
		// Only the length of the hashed key is pinned, not its value.
		assertEquals(16, user.getString("hashedUserKey").length());
		// Under kakao the channel key is empty. Under facebook it is "facebook:" plus the user
		// key, as the next test shows.
		assertEquals("", user.getString("channelUserKey"));

		JSONObject friends = answer("Account.Event_GetFriendsInfoSuccess");
		JSONArray app = friends.getJSONArray("appFriends");
		JSONArray other = friends.getJSONArray("otherFriends");
		// Friends arrive split into appFriends and otherFriends. Each list is compared in the
		// order the bridge delivers it.
		assertEquals(Arrays.asList("FRIEND0001", "FRIEND0002", "FRIEND0004"), values(app, "userKey"));
		assertEquals(Arrays.asList("Ari", "Bora", "Dana"), values(app, "nickname"));
		assertEquals(Arrays.asList("FRIEND0003", "FRIEND0005"), values(other, "userKey"));
		assertEquals(Arrays.asList("Chul", "Eun"), values(other, "nickname"));
		assertEquals("https://example.com/profiles/chul.png", other.getJSONObject(0).getString("profileImageUrl"));
		// These field checks look at the first element of each list only.
		assertEquals("true", other.getJSONObject(0).getString("supportedDevice"));
		assertEquals("false", app.getJSONObject(0).getString("messageBlocked"));
		assertEquals(16, app.getJSONObject(0).getString("hashedUserKey").length());
	}

	@Test
	public void userAndFriendsOnFacebookComeThroughTheChannel() throws Exception
	{
		signInOn("facebook");
		BridgeForNMSAccount.RequestGetUserInfo();
		BridgeForNMSAccount.RequestGetFriendsInfo();
		settle();
		JSONObject user = answer("Account.Event_GetUserInfoSuccess");
		String sKey = BpNMSAccount.GetInstance().GetCurrentUserKey();
		assertEquals(sKey, user.getString("userKey"));
		assertEquals("Sample Player", user.getString("nickname"));
		// Channel key is the sign, a colon, then the user key: with user key K it is "facebook:K".
		assertEquals("facebook:" + sKey, user.getString("channelUserKey"));

		JSONObject friends = answer("Account.Event_GetFriendsInfoSuccess");
		JSONArray app = friends.getJSONArray("appFriends");
		JSONArray other = friends.getJSONArray("otherFriends");
		assertEquals(Arrays.asList("FRIEND0001", "FRIEND0002", "FRIEND0004"), values(app, "userKey"));
		// Each friend's messageUserKey is built the same way from its own userKey, e.g. FRIEND0001
		// gives facebook:FRIEND0001.
		assertEquals(Arrays.asList("facebook:FRIEND0001", "facebook:FRIEND0002", "facebook:FRIEND0004"), values(app, "messageUserKey"));
		assertEquals(Arrays.asList("Chul", "Eun"), values(other, "nickname"));
		assertEquals("facebook:FRIEND0003", other.getJSONObject(0).getString("messageUserKey"));
	}

	@Test
	public void userAndFriendsFailuresCarryThePlatformsError() throws Exception
	{
		launchAndSignIn();
		// Each row holds a sign and the two platform calls that fail under it. kakao fetches
		// through getUser and getBuddyList, facebook through the channel variants.
		String[][] calls = {{"kakao", "getUser", "getBuddyList"}, {"facebook", "getChannelUser", "getChannelBuddyList"}};
		for (String[] call : calls)
		{
			setSign(call[0]);
			UnityPlayer.messages.clear();
			// Each call gets a distinct code and message, so the asserted payloads show that the
			// platform's own code and text pass through unchanged.
			MobilePlatform.failNext(call[1], 3, "User gone");
			MobilePlatform.failNext(call[2], 4, "Friends gone");
			BridgeForNMSAccount.RequestGetUserInfo();
			BridgeForNMSAccount.RequestGetFriendsInfo();
			settle();
			// The sign is the assertion message, so a failure names the platform that broke. Exact
			// list equality also pins the user event before the friends event.
			assertEquals(call[0], Arrays.asList(
				"Account.Event_GetUserInfoFail({\"errorCode\":3,\"errorMessage\":\"User gone\"})",
				"Account.Event_GetFriendsInfoFail({\"errorCode\":4,\"errorMessage\":\"Friends gone\"})"), unity());
		}
	}

	@Test
	public void kakaoMessageAndStory() throws Exception
	{
		launchAndSignIn();
		// messageType and receiverID from the request are echoed back in the success payload.
		BridgeForNMSAccount.RequestSendMessage_forKakao(1, "FRIEND0003", "Come and play", null, "Play", null);
		// The story needs a real, decodable PNG to succeed; kakaoImagesMustExistAndDecode covers
		// the other cases.
		BridgeForNMSAccount.RequestPostStory_forKakao("Stage 7 cleared", png());
		settle();
		assertEquals(Arrays.asList("Account.Event_SendMessageSuccess({\"messageType\":1,\"receiverID\":\"FRIEND0003\"})",
			"Account.Event_PostStory_forKakaoSuccess()"), unity());
	}

	@Test
	public void facebookMessageWallAndInvite() throws Exception
	{
		signInOn("facebook");
		// The type 3 given here comes back unchanged in the payload.
		BridgeForNMSAccount.RequestSendMessage_forFB(3, "FRIEND0001", "Hello", "Come and play");
		// A null picture URL still posts successfully.
		BridgeForNMSAccount.RequestPostWall_forFB("Stage 7 cleared", "https://example.com/game", null);
		BridgeForNMSAccount.Request_InviteFriend_forFB("Join", "Play with me");
		settle();
		// The invite's ids, FRIEND0003 and FRIEND0005, are the same two as the other-friends list
		// in the facebook friends test.
		assertEquals(Arrays.asList("Account.Event_SendMessageSuccess({\"messageType\":3,\"receiverID\":\"FRIEND0001\"})",
			"Account.Event_PostWall_forFBSuccess()",
			"Account.Event_InviteFriend_forFB_Success({\"data\":[\"FRIEND0003\",\"FRIEND0005\"]})"), unity());
	}

	@Test
	public void beforeSignInSocialRequestsAreRefusedAndTheOtherPlatformsIgnored() throws Exception
	{
		launch();
		// No sign-in runs here, so the callback object is named explicitly; every expected message
		// is addressed to "Account".
		BridgeForNMSAccount.SetCallbackGameObjectName("Account");
		// Under the sign launch leaves, only the two kakao requests answer, and both are refused.
		requestAllSocial(png());
		setSign("facebook");
		// After switching to facebook, only the three facebook requests answer. The kakao ones
		// produce nothing, which is why five messages are expected and not ten.
		requestAllSocial(png());
		settle();
		assertEquals(Arrays.asList("Account.Event_SendMessageFail" + NOT_LOGINED, "Account.Event_PostStory_forKakaoFail" + NOT_LOGINED,
			"Account.Event_SendMessageFail" + NOT_LOGINED, "Account.Event_PostWall_forFBFail" + NOT_LOGINED,
			"Account.Event_InviteFriend_forFB_Fail" + NOT_LOGINED), unity());
	}

	@Test
	public void kakaoImagesMustExistAndDecode() throws Exception
	{
		launchAndSignIn();
		// decode as a device does: a file that is no image gives null (Robolectric's default accepts anything)
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// A cache path that is never written, so no file exists there.
		String sMissing = new File(activity.getCacheDir(), "missing.png").getPath();
		String sText = writeFile("text.png", null);
		String sPng = png();
		// The seven requests map one to one, in order, onto the expected list. A missing file
		// gives -9003 and a text file gives -9002, for both messages and stories.
		BridgeForNMSAccount.RequestSendMessage_forKakao(1, "FRIEND0003", "Hi", null, null, sMissing);
		BridgeForNMSAccount.RequestSendMessage_forKakao(1, "FRIEND0003", "Hi", null, null, sText);
		// A message with a null image path goes ahead without a picture (see the next test), but a
		// story with a null path is refused with -9004.
		BridgeForNMSAccount.RequestPostStory_forKakao("Hi", null);
		BridgeForNMSAccount.RequestPostStory_forKakao("Hi", sMissing);
		BridgeForNMSAccount.RequestPostStory_forKakao("Hi", sText);
		// Null text fails with the generic payload even with a valid image, so a story's text is
		// checked as well as its picture.
		BridgeForNMSAccount.RequestPostStory_forKakao(null, sPng);
		BridgeForNMSAccount.RequestSendMessage_forKakao(2, "FRIEND0005", "Hi", null, null, sPng);
		settle();
		assertEquals(Arrays.asList(
			"Account.Event_SendMessageFail({\"errorCode\":-9003,\"errorMessage\":\"Image Not Found.\"})",
			"Account.Event_SendMessageFail({\"errorCode\":-9002,\"errorMessage\":\"Image Decode Failed.\"})",
			"Account.Event_PostStory_forKakaoFail({\"errorCode\":-9004,\"errorMessage\":\"Invalid Image Path.\"})",
			"Account.Event_PostStory_forKakaoFail({\"errorCode\":-9003,\"errorMessage\":\"Image Not Found.\"})",
			"Account.Event_PostStory_forKakaoFail({\"errorCode\":-9002,\"errorMessage\":\"Image Decode Failed.\"})",
			"Account.Event_PostStory_forKakaoFail" + NO_DATA,
			"Account.Event_SendMessageSuccess({\"messageType\":2,\"receiverID\":\"FRIEND0005\"})"), unity());
	}

	@Test
	public void kakaoFailuresReportStatusThenKakaoStatusThenResponse() throws Exception
	{
		launchAndSignIn();
		final String sPng = png();
		// Three kakao requests that each reach the platform's execute; unregister takes no
		// arguments.
		Runnable[] requests = {
			() -> BridgeForNMSAccount.RequestSendMessage_forKakao(1, "FRIEND0003", "Hi", null, null, null),
			() -> BridgeForNMSAccount.RequestPostStory_forKakao("Hi", sPng),
			BridgeForNMSAccount::RequestUnregister_forKakao,
		};
		// The default error texts differ in case: "Unknown error." for message and story, "Unknown
		// Error." for unregister.
		String[][] events = {{"SendMessageFail", "Unknown error."}, {"PostStory_forKakaoFail", "Unknown error."},
			{"Unregister_forKakaoFail", "Unknown Error."}};
		for (int i = 0; i < requests.length; i++)
		{
			String sEvent = "Account.Event_" + events[i][0];
			// status wins: with response 5, status 7 and kakaoStatus 9, the code is 7, and message
			// becomes the text.
			assertEquals(Arrays.asList(sEvent + "({\"errorCode\":7,\"errorMessage\":\"Denied\"})"),
				whenExecuteAnswers("{\"response\":5,\"status\":7,\"kakaoStatus\":9,\"message\":\"Denied\"}", requests[i]));
			// Without status, kakaoStatus 9 becomes the code. With no message, the request's
			// default text is used.
			assertEquals(Arrays.asList(sEvent + "({\"errorCode\":9,\"errorMessage\":\"" + events[i][1] + "\"})"),
				whenExecuteAnswers("{\"response\":5,\"kakaoStatus\":9}", requests[i]));
			// With only response present, 5 becomes the code.
			assertEquals(Arrays.asList(sEvent + "({\"errorCode\":5,\"errorMessage\":\"" + events[i][1] + "\"})"),
				whenExecuteAnswers("{\"response\":5}", requests[i]));
		}
	}

	@Test
	public void facebookInviteIdsAndFailures() throws Exception
	{
		signInOn("facebook");
		// Trace for the first answer below: to[0]=A1 and to[1]=B2 are read, to[2] is absent so
		// reading stops, and to[3]=D4 is never reached.
		Runnable invite = () -> BridgeForNMSAccount.Request_InviteFriend_forFB("Join", "Play with me");
		// ids up to the first gap
		assertEquals(Arrays.asList("Account.Event_InviteFriend_forFB_Success({\"data\":[\"A1\",\"B2\"]})"),
			whenExecuteAnswers("{\"response\":0,\"to[0]\":\"A1\",\"to[1]\":\"B2\",\"to[3]\":\"D4\"}", invite));
		// With no to[0], the list is empty from the start, and an empty list is reported as a
		// failure with the generic payload.
		assertEquals(Arrays.asList("Account.Event_InviteFriend_forFB_Fail" + NO_DATA),
			whenExecuteAnswers("{\"response\":0,\"to[1]\":\"B2\"}", invite));
		// A nonzero response fails the invite even when an id is present. Its code is not
		// reported; the payload is the generic one.
		assertEquals(Arrays.asList("Account.Event_InviteFriend_forFB_Fail" + NO_DATA),
			whenExecuteAnswers("{\"response\":3,\"to[0]\":\"A1\"}", invite));
		// facebook failures report the response itself, no status lookup
		assertEquals(Arrays.asList("Account.Event_SendMessageFail({\"errorCode\":5,\"errorMessage\":\"Blocked\"})"),
			whenExecuteAnswers("{\"response\":5,\"status\":7,\"message\":\"Blocked\"}",
				() -> BridgeForNMSAccount.RequestSendMessage_forFB(0, "FRIEND0001", "Hello", "Hi")));
		// The null link and picture don't matter here; the primed answer alone decides the
		// outcome.
		assertEquals(Arrays.asList("Account.Event_PostWall_forFBFail({\"errorCode\":4,\"errorMessage\":\"No wall\"})"),
			whenExecuteAnswers("{\"response\":4,\"message\":\"No wall\"}",
				() -> BridgeForNMSAccount.RequestPostWall_forFB("Hi", null, null)));
	}
}
