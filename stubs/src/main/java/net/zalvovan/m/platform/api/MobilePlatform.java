/* Stand-in for the platform SDK's MobilePlatform: sign-in kept in SharedPreferences, profile and friends from stubs/platform.json, answers posted to the main looper. */
package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;
import net.zalvovan.m.platform.api.listener.DisconnectFromChannelListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePlatform
{
	public enum CustomerSupportPage
	{
		HOME, FAQ, CONSULT, GUIDE, MY_CONSULT_LIST
	}

	public enum FunctionCode
	{
		SEND_MESSAGE, SHARE_SNS, KAKAO_UNREGISTER
	}

	/** Every record given to sendGameLog, oldest first (tests read it). */
	public static final List<Map<String, Object>> gameLogs = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	private static final String PREFS = "platform_standin";
	private static final Map<String, Result> failures = new HashMap<String, Result>();
	private static final Map<String, JSONObject> answers = new HashMap<String, JSONObject>();

	/** Application context from the last call that had one; used by the calls that have none. */
	private static volatile Context appContext = null;

	// ***************************** test hooks *****************************//

	/** The next answer of the named call (its method name) is a failure with this code and message. */
	public static synchronized void failNext(String call, int response, String message)
	{
		failures.put(call, new Result(response, message));
	}

	/** The next answer of the named call (only "execute" reads it) is exactly this JSON. */
	public static synchronized void answerNext(String call, JSONObject answer)
	{
		answers.put(call, answer);
	}

	/** Clears the hooks and the kept game logs (not the stored sign-in). */
	public static synchronized void reset()
	{
		failures.clear();
		answers.clear();
		gameLogs.clear();
	}

	// ***************************** sign-in *****************************//

	public static void initialize(Activity activity, final InitializeListener listener)
	{
		remember(activity);
		final Result result = outcome("initialize", false);
		print("initialize", result, "ok");
		post(() -> listener.onInitialized(result));
	}

	public static void signIn(Activity activity, SignInListener listener)
	{
		signIn("device", activity, listener);
	}

	public static void signIn(String channel, Activity activity, final SignInListener listener)
	{
		remember(activity);
		final Result result = outcome("signIn", false);
		final String userKey = result.isSuccess() ? startSession(channel) : null;
		print("signIn " + channel, result, "ok " + userKey);
		post(() -> listener.onSignIn(result, userKey));
	}

	public static void persistedSignIn(Activity activity, final SignInListener listener)
	{
		remember(activity);
		Result forced = takeFailure("persistedSignIn");
		String stored = stored("userKey");
		final Result result = (forced != null) ? forced : (stored != null) ? ok() : new Result(98306, "No account signed in");
		final String userKey = result.isSuccess() ? stored : null;
		print("persistedSignIn", result, "ok " + userKey);
		post(() -> listener.onSignIn(result, userKey));
	}

	public static String getPinId()
	{
		String pinId = stored("pinId");
		System.out.println("platform: getPinId -> " + pinId);
		return pinId;
	}

	public static String getUserToken()
	{
		String token = stored("token");
		System.out.println("platform: getUserToken -> " + token);
		return token;
	}

	public static void signOut(Activity activity, final SignOutListener listener)
	{
		remember(activity);
		final Result result = outcome("signOut", false);
		if (result.isSuccess())
		{
			endSession();
		}
		print("signOut", result, "ok");
		post(() -> listener.onSignOut(result));
	}

	public static void disconnectFromCannel(String channel, final DisconnectFromChannelListener listener)
	{
		final Result result = outcome("disconnectFromCannel", false);
		if (result.isSuccess())
		{
			endSession();
		}
		print("disconnectFromCannel " + channel, result, "ok");
		post(() -> listener.onDisconnected(result));
	}

	// ***************************** user and friends *****************************//

	public static void getUser(Activity activity, final UserListener listener)
	{
		remember(activity);
		final Result result = outcome("getUser", true);
		final User user = result.isSuccess() ? new User(stored("userKey"), myProfile()) : null;
		print("getUser", result, "ok " + stored("userKey"));
		post(() -> listener.onReceiveUser(result, user));
	}

	public static void getChannelUser(Activity activity, final ChannelUserListener listener)
	{
		remember(activity);
		final Result result = outcome("getChannelUser", true);
		ChannelUser model = null;
		JSONObject json = null;
		if (result.isSuccess())
		{
			String userKey = stored("userKey");
			model = new ChannelUser(userKey, stored("channel") + ":" + userKey, myProfile());
			json = personJson(model.getUserKey(), model.getChannelUserKey(), model.getProfile());
		}
		print("getChannelUser", result, "ok " + (model == null ? null : model.getChannelUserKey()));
		final ChannelUser channelUser = model;
		final JSONObject channelUserJson = json;
		post(() ->
		{
			listener.onReceiveChannelUser(result, channelUserJson);
			listener.onReceiveChannelUser(result, channelUser);
		});
	}

	public static void getBuddyList(Activity activity, final BuddyListListener listener)
	{
		remember(activity);
		final Result result = outcome("getBuddyList", true);
		BuddyList list = null;
		if (result.isSuccess())
		{
			List<Buddy> played = new ArrayList<Buddy>();
			List<Buddy> unplayed = new ArrayList<Buddy>();
			JSONArray friends = data().optJSONArray("friends");
			for (int i = 0; i < friends.length(); i++)
			{
				JSONObject friend = friends.optJSONObject(i);
				Buddy buddy = new Buddy(friend.optString("key"), profile(friend, friend.optString("key")));
				(friend.optBoolean("played") ? played : unplayed).add(buddy);
			}
			list = new BuddyList(played, unplayed);
		}
		print("getBuddyList", result, list == null ? "ok" : "ok " + list.getPlayedList().size() + " played, " + list.getUnplayedList().size() + " unplayed");
		final BuddyList buddyList = list;
		post(() -> listener.onReceiveBuddyList(result, buddyList));
	}

	public static void getChannelBuddyList(Activity activity, final ChannelBuddyListListener listener)
	{
		remember(activity);
		final Result result = outcome("getChannelBuddyList", true);
		ChannelBuddyList list = null;
		JSONObject json = null;
		if (result.isSuccess())
		{
			String channel = stored("channel");
			List<ChannelBuddy> played = new ArrayList<ChannelBuddy>();
			List<ChannelBuddy> unplayed = new ArrayList<ChannelBuddy>();
			JSONArray playedJson = new JSONArray();
			JSONArray unplayedJson = new JSONArray();
			JSONArray friends = data().optJSONArray("friends");
			for (int i = 0; i < friends.length(); i++)
			{
				JSONObject friend = friends.optJSONObject(i);
				String key = friend.optString("key");
				ChannelBuddy buddy = new ChannelBuddy(key, channel + ":" + key, profile(friend, key));
				boolean hasPlayed = friend.optBoolean("played");
				(hasPlayed ? played : unplayed).add(buddy);
				(hasPlayed ? playedJson : unplayedJson).put(personJson(key, buddy.getChannelUserKey(), buddy.getProfile()));
			}
			list = new ChannelBuddyList(played, unplayed);
			json = json("played", playedJson, "unplayed", unplayedJson);
		}
		print("getChannelBuddyList", result, list == null ? "ok" : "ok " + list.getPlayedList().size() + " played, " + list.getUnplayedList().size() + " unplayed");
		final ChannelBuddyList channelBuddyList = list;
		final JSONObject channelBuddyListJson = json;
		post(() ->
		{
			listener.onReceiveChannelBuddyList(result, channelBuddyListJson);
			listener.onReceiveChannelBuddyList(result, channelBuddyList);
		});
	}

	// ***************************** execute *****************************//

	public static void execute(Activity activity, FunctionCode code, Bundle params, Object extra, final ExecuteListener listener)
	{
		remember(activity);
		JSONObject answer = takeAnswer("execute");
		if (answer == null)
		{
			Result result = outcome("execute", true);
			if (!result.isSuccess())
			{
				answer = json("response", result.getResponse(), "message", result.getMessage());
			}
			else if (code == FunctionCode.SEND_MESSAGE && params != null && params.containsKey("filters"))
			{
				// An invite: it goes to the friends who don't play yet.
				answer = json("response", 0);
				JSONArray friends = data().optJSONArray("friends");
				int n = 0;
				for (int i = 0; i < friends.length(); i++)
				{
					JSONObject friend = friends.optJSONObject(i);
					if (!friend.optBoolean("played"))
					{
						put(answer, "to[" + n++ + "]", friend.optString("key"));
					}
				}
			}
			else
			{
				answer = json("response", 0);
			}
		}
		if (code == FunctionCode.KAKAO_UNREGISTER && answer.optInt("response", -1) == 0)
		{
			endSession();
		}
		System.out.println("platform: execute " + code + " -> " + answer);
		final JSONObject finalAnswer = answer;
		post(() -> listener.onCompleted(finalAnswer));
	}

	// ***************************** account calls that only answer success *****************************//

	public static void signUp(Activity activity, final SignUpListener listener)
	{
		remember(activity);
		final Result result = outcome("signUp", false);
		final String userKey = stored("userKey");
		print("signUp", result, "ok");
		post(() -> listener.onSignUp(result, userKey));
	}

	public static void modifyId(Activity activity, final ModifyIdListener listener)
	{
		remember(activity);
		final Result result = outcome("modifyId", false);
		print("modifyId", result, "ok");
		post(() -> listener.onModified(result));
	}

	public static void modifyPassword(Activity activity, final ModifyPasswordListener listener)
	{
		remember(activity);
		final Result result = outcome("modifyPassword", false);
		print("modifyPassword", result, "ok");
		post(() -> listener.onModified(result));
	}

	public static void modifyPhoneNumber(Activity activity, final ModifyPhoneNumberListener listener)
	{
		remember(activity);
		final Result result = outcome("modifyPhoneNumber", false);
		print("modifyPhoneNumber", result, "ok");
		post(() -> listener.onModified(result));
	}

	public static void setUser(Activity activity, int type, final SetUserListener listener)
	{
		remember(activity);
		final Result result = outcome("setUser", false);
		print("setUser " + type, result, "ok");
		post(() -> listener.onCompleted(result));
	}

	public static void addBuddyFromChannel(Activity activity, final AddBuddyFromChannelListener listener)
	{
		remember(activity);
		final Result result = outcome("addBuddyFromChannel", false);
		print("addBuddyFromChannel", result, "ok");
		post(() -> listener.onReceive(result));
	}

	public static void addBuddyFromContact(Activity activity, final AddBuddyFromContactListener listener)
	{
		remember(activity);
		final Result result = outcome("addBuddyFromContact", false);
		print("addBuddyFromContact", result, "ok");
		post(() -> listener.onReceive(result));
	}

	public static void access(Activity activity, final AccessListener listener)
	{
		remember(activity);
		final Result result = outcome("access", false);
		final String nickname = result.isSuccess() ? data().optJSONObject("user").optString("nickname") : null;
		print("access", result, "ok " + nickname);
		post(() -> listener.onAccess(result, nickname));
	}

	public static void getUserLinkedState(Activity activity, final UserLinkedStateListener listener)
	{
		remember(activity);
		final Result result = outcome("getUserLinkedState", false);
		final UserLinkedState state = result.isSuccess() ? new UserLinkedState() : null;
		print("getUserLinkedState", result, "ok");
		post(() -> listener.onCompleted(result, state));
	}

	public static void setNickname(Activity activity, final SetNicknameListener listener)
	{
		remember(activity);
		final Result result = outcome("setNickname", false);
		print("setNickname", result, "ok");
		post(() -> listener.onCreate(result));
	}

	public static void getUserList(int type, List<String> values, final UserListListener listener)
	{
		final Result result = outcome("getUserList", false);
		final UserList userList = result.isSuccess() ? new UserList() : null;
		print("getUserList " + type + " " + values, result, "ok");
		post(() -> listener.onReceiveUserList(result, userList));
	}

	public static void getInviteList(Activity activity, final UserListListener listener)
	{
		remember(activity);
		final Result result = outcome("getInviteList", false);
		final UserList userList = result.isSuccess() ? new UserList() : null;
		print("getInviteList", result, "ok");
		post(() -> listener.onReceiveUserList(result, userList));
	}

	public static void sendMessage(String receiverId, String message, final SendMessageListener listener, Object options)
	{
		final Result result = outcome("sendMessage", false);
		print("sendMessage " + receiverId, result, "ok");
		post(() -> listener.onSend(result));
	}

	// ***************************** push and game logs *****************************//

	public static void sendPush(Activity activity, Map<String, Object> params, final SendPushListener listener)
	{
		remember(activity);
		final Result result = outcome("sendPush", false);
		print("sendPush " + params.get("to"), result, "ok");
		post(() -> listener.onSend(result));
	}

	public static void getPushNotification(Activity activity, final GetPushNotificationListener listener)
	{
		remember(activity);
		final Result result = outcome("getPushNotification", false);
		final boolean enabled = result.isSuccess() && prefs().getBoolean("push", true);
		print("getPushNotification", result, "ok " + enabled);
		post(() -> listener.onGetPushNotification(result, enabled));
	}

	public static void enablePushNotification(Activity activity, boolean enable, final EnablePushNotificationListener listener)
	{
		remember(activity);
		final Result result = outcome("enablePushNotification", false);
		if (result.isSuccess())
		{
			prefs().edit().putBoolean("push", enable).commit();
		}
		print("enablePushNotification " + enable, result, "ok");
		post(() -> listener.onEnablePushNotification(result));
	}

	public static void sendGameLog(Context context, Map<String, Object> record)
	{
		remember(context);
		gameLogs.add(record);
		System.out.println("platform: sendGameLog " + toJson(record));
	}

	// ***************************** views *****************************//

	public static Popup createPopup(Activity activity, boolean flag, final CreatePopupListener listener)
	{
		remember(activity);
		final Result result = outcome("createPopup", false);
		print("createPopup", result, "ok");
		post(() -> listener.onCreate(result));
		return new Popup(activity);
	}

	public static void showAchievement(Activity activity, Map<String, String> params, final ShowAchievementListener listener)
	{
		remember(activity);
		final Result result = outcome("showAchievement", false);
		print("showAchievement " + params.get("titleBar"), result, "closed");
		post(() ->
		{
			if (result.isSuccess())
			{
				listener.onClosed();
			}
			else
			{
				listener.onFailed();
			}
		});
	}

	public static void showCoupon(Activity activity, Map<String, String> params, final ShowCouponListener listener)
	{
		remember(activity);
		final Result result = outcome("showCoupon", false);
		print("showCoupon " + params.get("titleBar"), result, "closed");
		post(() ->
		{
			if (result.isSuccess())
			{
				listener.onClosed();
			}
			else
			{
				listener.onFailed();
			}
		});
	}

	public static void showFreeCharge(Activity activity, Popup.ShowViewListener listener)
	{
		remember(activity);
		Popup.show("showFreeCharge", null, Popup.ViewType.FREE_CHARGE, listener);
	}

	public static void showCustomerSupport(Activity activity, CustomerSupportPage page, final CustomerSupportListener listener)
	{
		remember(activity);
		final Result result = outcome("showCustomerSupport", false);
		print("showCustomerSupport " + page, result, "ok");
		post(() -> listener.onCompleted(result));
	}

	public static void showReview(Activity activity, final CustomerSupportListener listener)
	{
		remember(activity);
		final Result result = outcome("showReview", false);
		print("showReview", result, "ok");
		post(() -> listener.onCompleted(result));
	}

	// ***************************** lifecycle *****************************//

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	}

	public static void onPause(Context context)
	{
	}

	public static void onResume(Context context)
	{
	}

	public static void onStop(Context context)
	{
	}

	public static void destroy(Context context)
	{
		System.out.println("platform: destroy");
	}

	// ***************************** helpers *****************************//

	/** A test's forced failure, else "Not signed in" when the call needs a user and none is, else success. */
	static Result outcome(String call, boolean needsUser)
	{
		Result forced = takeFailure(call);
		if (forced != null)
		{
			return forced;
		}
		if (needsUser && stored("userKey") == null)
		{
			return new Result(-1, "Not signed in");
		}
		return ok();
	}

	/** Prints "platform: <label> -> <okText>" on success, "platform: <label> -> <response> <message>" on failure. */
	static void print(String label, Result result, String okText)
	{
		String answer = result.isSuccess() ? okText : result.getResponse() + " " + result.getMessage();
		System.out.println("platform: " + label + " -> " + answer);
	}

	/** Every answer reaches its listener on the main looper, after the call has returned. */
	static void post(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}

	private static Result ok()
	{
		return new Result(0, "Success");
	}

	private static synchronized Result takeFailure(String call)
	{
		return failures.remove(call);
	}

	private static synchronized JSONObject takeAnswer(String call)
	{
		return answers.remove(call);
	}

	private static void remember(Context context)
	{
		if (context != null)
		{
			Context application = context.getApplicationContext();
			appContext = (application != null) ? application : context;
		}
	}

	private static SharedPreferences prefs()
	{
		return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** A stored sign-in value ("channel", "userKey", "pinId", "token"), null when signed out or before any call with a Context. */
	private static String stored(String key)
	{
		return (appContext == null) ? null : prefs().getString(key, null);
	}

	/** Signs in on the channel: its user key is made once and kept, the pin id and token are fresh. */
	private static String startSession(String channel)
	{
		SharedPreferences prefs = prefs();
		String userKey = prefs.getString("userKey." + channel, null);
		if (userKey == null)
		{
			userKey = newId(16);
		}
		prefs.edit()
			.putString("userKey." + channel, userKey)
			.putString("channel", channel)
			.putString("userKey", userKey)
			.putString("pinId", newId(12))
			.putString("token", UUID.randomUUID().toString())
			.commit();
		return userKey;
	}

	private static void endSession()
	{
		if (appContext != null)
		{
			prefs().edit().remove("channel").remove("userKey").remove("pinId").remove("token").commit();
		}
	}

	private static String newId(int length)
	{
		return UUID.randomUUID().toString().replace("-", "").substring(0, length).toUpperCase();
	}

	private static String hash(String userKey)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(userKey.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 8; i++)
			{
				hex.append(String.format("%02x", digest[i]));
			}
			return hex.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The data file: system property platform.data, else stubs/platform.json in the working directory. */
	private static JSONObject data()
	{
		String path = System.getProperty("platform.data", "stubs/platform.json");
		try
		{
			return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			throw new IllegalStateException("platform: cannot read data file " + path, e);
		}
	}

	private static Profile myProfile()
	{
		return profile(data().optJSONObject("user"), stored("userKey"));
	}

	private static Profile profile(JSONObject person, String userKey)
	{
		return new Profile(person.optString("nickname"), person.optString("profileImageUrl"),
			String.valueOf(person.optBoolean("messageBlocked", false)), hash(userKey), "true");
	}

	private static JSONObject personJson(String userKey, String channelUserKey, Profile profile)
	{
		return json("userKey", userKey, "channelUserKey", channelUserKey,
			"nickname", profile.getNickname(), "profileImageUrl", profile.getProfileImageUrl());
	}

	private static JSONObject json(Object... keysAndValues)
	{
		JSONObject json = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return json;
	}

	private static void put(JSONObject json, String key, Object value)
	{
		try
		{
			json.put(key, value);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Maps become JSONObjects, collections JSONArrays and nulls JSONObject.NULL, at any depth. */
	private static Object toJson(Object value)
	{
		if (value == null)
		{
			return JSONObject.NULL;
		}
		if (value instanceof Map)
		{
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
			{
				put(json, String.valueOf(entry.getKey()), toJson(entry.getValue()));
			}
			return json;
		}
		if (value instanceof Collection)
		{
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value)
			{
				array.put(toJson(item));
			}
			return array;
		}
		return value;
	}
}
