/*
 * Drives BridgeForGooglePlayService through login, achievement and leaderboard calls, screen
 * launches and logout. The tests check what lands in Games.achievements and Games.scores and what
 * Unity receives on the "GooglePlay" object. Those two maps are static and are emptied before
 * every test, so records can't leak between tests. Each bridge call is followed by settle() before
 * its effects are checked.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import bp.bridge.BridgeForGooglePlayService;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Google Play games through BridgeForGooglePlayService. */
public class GooglePlayServiceTest extends PluginTestBase
{
	@Before
	public void clearGames()
	{
		Games.achievements.clear();
		Games.scores.clear();
	}

	private void launchAndLogin()
	{
		launch();
		// Set before login, so the login message already carries the "GooglePlay" object name.
		BridgeForGooglePlayService.SetCallbackGameObjectName("GooglePlay");
		BridgeForGooglePlayService.Request_Login();
		settle();
	}

	@Test
	public void loginRecordAndLoadThenLogout()
	{
		launchAndLogin();
		BridgeForGooglePlayService.Achievement_Unlock("ach_first");
		BridgeForGooglePlayService.Achievement_increment("ach_steps", 3);
		BridgeForGooglePlayService.Leaderboard_SubmitScore("lb_stage", 500);
		// Records are settled before the info requests, so the loaded lists contain what was just
		// recorded.
		settle();
		BridgeForGooglePlayService.Request_AchievementsInfo();
		settle();
		BridgeForGooglePlayService.Request_LeaderboardsInfo();
		settle();
		BridgeForGooglePlayService.Request_Logout();
		settle();

		// Unlock stores the marker "unlocked" while increment stores the step count, so the map
		// holds values of mixed types.
		assertEquals("unlocked", Games.achievements.get("ach_first"));
		assertEquals(3, Games.achievements.get("ach_steps"));
		// Scores are stored as Long; comparing against an int 500 would fail.
		assertEquals(Long.valueOf(500), Games.scores.get("lb_stage"));
		// In the loaded info, each name equals its id.
		assertEquals(Arrays.asList("GooglePlay.Event_GooglePlay_LoginSuccess(Player)",
				"GooglePlay.Event_GooglePlay_GetAchievementsInfo({\"Achievement\":["
						+ "{\"AchievementName\":\"ach_first\",\"AchievementId\":\"ach_first\"},"
						+ "{\"AchievementName\":\"ach_steps\",\"AchievementId\":\"ach_steps\"}]})",
				"GooglePlay.Event_GooglePlay_GetLeaderboardInfo({\"Leaderboard\":[{\"LeaderboardId\":\"lb_stage\",\"LeaderboardName\":\"lb_stage\"}]})",
				"GooglePlay.Event_GooglePlay_LogoutSuccess()"), unity());
	}

	@Test
	public void signedOutRecordsAndShowsNothing()
	{
		// Launched but never logged in.
		launch();
		BridgeForGooglePlayService.Achievement_Unlock("ach_first");
		BridgeForGooglePlayService.Achievement_increment("ach_steps", 3);
		BridgeForGooglePlayService.Leaderboard_SubmitScore("lb_stage", 500);
		BridgeForGooglePlayService.Request_onShowAchievements();
		BridgeForGooglePlayService.Request_onShowLeaderboards();
		settle();
		assertTrue(Games.achievements.isEmpty());
		assertTrue(Games.scores.isEmpty());
		// Neither screen was started for a result.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void screensOpenForResultAndReconnectRequiredLogsOut()
	{
		launchAndLogin();
		BridgeForGooglePlayService.Request_onShowAchievements();
		settle();
		IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		BridgeForGooglePlayService.Request_onShowLeaderboards();
		settle();
		IntentForResult leaderboards = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
		// Both screens use request code 9001. Below, a reconnect result counts only under that
		// code.
		assertEquals(9001, achievements.requestCode);
		assertEquals(Games.ACTION_SHOW_LEADERBOARDS, leaderboards.intent.getAction());
		assertEquals(9001, leaderboards.requestCode);
		// Cleared so the following checks see only messages caused by the activity results.
		UnityPlayer.messages.clear();

		// Other results, or the code on another request, change nothing.
		shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_OK, null);
		shadowOf(activity).callOnActivityResult(9002, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		settle();
		assertEquals(Collections.emptyList(), unity());

		// A reconnect-required result under 9001 logs out and reports LogoutSuccess.
		shadowOf(activity).callOnActivityResult(9001, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		settle();
		// This unlock records nothing, which shows that the logout took effect and was not only a
		// message.
		BridgeForGooglePlayService.Achievement_Unlock("ach_first");
		settle();
		assertEquals(Arrays.asList("GooglePlay.Event_GooglePlay_LogoutSuccess()"), unity());
		assertTrue(Games.achievements.isEmpty());
	}
}
