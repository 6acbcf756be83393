/*
 * Tests local pushes. BridgeForNMSPush.RegistLocalPush schedules an alarm, and when that alarm
 * fires while the activity is paused, BpLocalPushService posts a notification and sends a
 * badge-count broadcast. Each test launches MainActivity and schedules through the bridge. It
 * calls settle so that background work reaches the main looper, then fires the alarms by hand
 * through Robolectric's ShadowAlarmManager. The helpers read the shadow alarm manager, the
 * notification manager and the application's recorded broadcasts.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import bp.bridge.BridgeForNMSPush;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

/** Local pushes scheduled through the alarm manager and posted by BpLocalPushService. */
public class LocalPushTest extends PluginTestBase
{
	private static ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static NotificationManager notifications()
	{
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Keeps only badge-count updates from everything the application has broadcast, so other
	 * broadcasts sent during launch or scheduling do not change the counts below.
	 */
	private static List<Intent> badgeBroadcasts()
	{
		List<Intent> badges = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
		{
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction()))
				badges.add(intent);
		}
		return badges;
	}

	@Test
	public void alarmFiredWhileInvisiblePostsTheNotification()
	{
		launch();
		// The trigger time comes from a clock reading inside RegistLocalPush, so it is bounded by
		// readings taken just before and just after the call. With a 60 second delay it must lie
		// in [nBefore + 60000, nAfter + 60000].
		long nBefore = System.currentTimeMillis();
		BridgeForNMSPush.RegistLocalPush(5, 60, "Your hearts are full", 3);
		long nAfter = System.currentTimeMillis();
		settle();

		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		// The test expects request code 7 for push id 5; the cancel test likewise expects 8 for id
		// 6.
		assertEquals(7, shadowOf(alarm.operation).getRequestCode());
		assertTrue(alarm.getTriggerAtMs() >= nBefore + 60000 && alarm.getTriggerAtMs() <= nAfter + 60000);

		// Pausing makes the activity invisible; visibleActivityGetsNoNotification shows that the
		// same alarm fired while resumed posts nothing.
		controller.pause();
		alarms().fireAlarm(alarm);
		settle();

		// The notification is looked up under the same number as the alarm's request code, 7.
		Notification notification = shadowOf(notifications()).getNotification(7);
		assertNotNull(notification);
		assertEquals("Zalvovan Sample", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your hearts are full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(activity.getResources().getIdentifier("push_icon", "drawable", activity.getPackageName()),
				notification.getSmallIcon().getResId());
		// Exactly one badge broadcast is sent, carrying the last RegistLocalPush argument (3) and
		// the app's package name.
		assertEquals(1, badgeBroadcasts().size());
		assertEquals(3, badgeBroadcasts().get(0).getIntExtra("badge_count", -1));
		assertEquals(activity.getPackageName(), badgeBroadcasts().get(0).getStringExtra("badge_count_package_name"));
	}

	@Test
	public void broadcastWithoutExtrasPostsNothingAndReleasesTheWakeLock()
	{
		launch();
		controller.pause();
		// The broadcast targets BpLocalPushService directly with no push extras, so there is
		// nothing to post, yet the wake lock taken for it must end up released.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(activity, BpLocalPushService.class));
		settle();
		assertEquals(0, shadowOf(notifications()).size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void visibleActivityGetsNoNotification()
	{
		launch();
		BridgeForNMSPush.RegistLocalPush(5, 60, "Your hearts are full", 3);
		settle();
		// The activity is still resumed here, so firing the alarm must post no notification and
		// send no badge update.
		alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
		settle();
		assertEquals(0, shadowOf(notifications()).size());
		assertTrue(badgeBroadcasts().isEmpty());
	}

	@Test
	public void cancelledPushNeverFiresAndOthersStay()
	{
		launch();
		BridgeForNMSPush.RegistLocalPush(5, 60, "first", 1);
		BridgeForNMSPush.RegistLocalPush(6, 60, "second", 2);
		settle();
		// Cancelling id 5 must remove only its alarm, which leaves the alarm of id 6 with request
		// code 8.
		BridgeForNMSPush.CancelRegistedLocalPush(5);
		settle();

		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(8, shadowOf(scheduled.get(0).operation).getRequestCode());

		controller.pause();
		alarms().fireAlarm(scheduled.get(0));
		settle();
		// The alarm for id 5 never fires, so nothing is posted under 7, while 8 carries the second
		// push's text.
		assertNull(shadowOf(notifications()).getNotification(7));
		assertEquals("second", shadowOf(notifications()).getNotification(8).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
