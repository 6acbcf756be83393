/*
 * Tests the push bridge. The launch alert and game data are read from the activity's intent extras
 * and replaced by later intents. Push-enable get and set requests answer on the "Push" callback
 * object.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import bp.bridge.BridgeForNMSPush;

import java.util.Arrays;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.junit.Test;

/** Push settings and launch data. */
public class PushSettingsTest extends PluginTestBase
{
	@Test
	public void launchDataAndPushEnable()
	{
		// The "alert" and "gamedata" extras of the launch intent become the launch data read
		// below.
		launch("alert", "Your hearts are full", "gamedata", "stage7");
		BridgeForNMSPush.SetReceivePushGameObjectName("PushReceiver");
		BridgeForNMSPush.SetRequestCallbackGameObjectName("Push");
		assertEquals("Your hearts are full", BridgeForNMSPush.GetLaunchAlertData());
		assertEquals("stage7", BridgeForNMSPush.GetLaunchGameData());

		// Push enable starts out true; after it is set to false, the next get reports false.
		BridgeForNMSPush.RequestGetPushEnable();
		settle();
		BridgeForNMSPush.RequestSetPushEnable(false);
		settle();
		BridgeForNMSPush.RequestGetPushEnable();
		settle();
		assertEquals(Arrays.asList("Push.Event_GetPushEnableSuccess(true)", "Push.Event_SetPushEnableSuccess()",
				"Push.Event_GetPushEnableSuccess(false)"), unity());
	}

	@Test
	public void newIntentReplacesOnlyTheKeysItCarries()
	{
		launch();
		assertNull(BridgeForNMSPush.GetLaunchAlertData());
		assertNull(BridgeForNMSPush.GetLaunchGameData());

		// A new intent that carries both keys replaces both values.
		controller.newIntent(new Intent(activity, MainActivity.class).putExtra("alert", "Come back").putExtra("gamedata", "stage8"));
		assertEquals("Come back", BridgeForNMSPush.GetLaunchAlertData());
		assertEquals("stage8", BridgeForNMSPush.GetLaunchGameData());

		// This intent has no "alert", so the earlier alert stays and only the game data changes.
		controller.newIntent(new Intent(activity, MainActivity.class).putExtra("gamedata", "stage9"));
		assertEquals("Come back", BridgeForNMSPush.GetLaunchAlertData());
		assertEquals("stage9", BridgeForNMSPush.GetLaunchGameData());
	}

	@Test
	public void platformFailuresReportFailEventsAndKeepTheSetting()
	{
		launch();
		BridgeForNMSPush.SetRequestCallbackGameObjectName("Push");
		// A failed get and a failed set each report a fail event, and the failed set leaves the
		// setting true, as the last get shows.
		MobilePlatform.failNext("getPushNotification", 500, "down");
		BridgeForNMSPush.RequestGetPushEnable();
		settle();
		MobilePlatform.failNext("enablePushNotification", 500, "down");
		BridgeForNMSPush.RequestSetPushEnable(false);
		settle();
		BridgeForNMSPush.RequestGetPushEnable();
		settle();
		assertEquals(Arrays.asList("Push.Event_GetPushEnableFail()", "Push.Event_SetPushEnableFail()",
				"Push.Event_GetPushEnableSuccess(true)"), unity());
	}
}
