/*
 * Tests MainActivity's start and lifecycle. Launch sets UnityPlayer.currentActivity, loads the
 * center's configuration values and launch data, and prints the package name and signing key hash.
 * Resume and pause switch the button backlight. The SD card is checked on resume and on media
 * broadcasts, through a receiver that destroy unregisters. The tracker classes record their calls
 * in static lists, which clearTrackers empties after the base class's clearStaticState has run.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import bp.bridge.BridgeForNMSPush;
import bp.nmscenter.BpNMSCenter;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import it.partytrack.sdk.Track;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Start and lifecycle, and the trackers. */
public class StartTest extends PluginTestBase
{
	@Rule
	public final StandInOutput out = new StandInOutput();

	@Before
	public void clearTrackers()
	{
		Track.calls.clear();
		AppsFlyerLib.calls.clear();
		AppEventsLogger.calls.clear();
	}

	@Test
	public void launchSetsUpThePlugIn() throws Exception
	{
		// Signed as on a device, so the KEY HASH line has a certificate to print.
		Application app = RuntimeEnvironment.getApplication();
		// Any bytes serve as the certificate; using the package name's bytes gives a hash the test
		// can compute itself.
		byte[] cert = app.getPackageName().getBytes(StandardCharsets.UTF_8);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(cert) };
		launch("alert", "Your hearts are full", "gamedata", "stage7");

		assertSame(activity, UnityPlayer.currentActivity);
		BpNMSCenter center = BpNMSCenter.GetInstance();
		assertEquals("zsample", center.GetGameCode());
		assertEquals("kakao", center.GetSNSPlatform());
		assertEquals("sample-kakao-client", center.GetClientID());
		assertEquals("sample-kakao-secret", center.GetSecretID());
		assertEquals("Your hearts are full", BridgeForNMSPush.GetLaunchAlertData());
		assertEquals("stage7", BridgeForNMSPush.GetLaunchGameData());
		String sOut = out.text();
		// Expected hash: Base64 of the SHA-1 digest of those certificate bytes.
		String sHash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(cert));
		assertTrue(sOut, sOut.contains("KEY PackageName : com.zalvovan.sample"));
		assertTrue(sOut, sOut.contains("KEY HASH : " + sHash));
		// The card is mounted, so resuming alerted nothing.
		assertNull(shownAlert());
	}

	@Test
	public void resumeTurnsTheButtonBacklightOffAndPauseRestoresIt()
	{
		launch();
		// Resumed after launch, buttonBrightness is 0 (backlight off); pause puts back -1, the
		// window's no-override value.
		assertEquals(0f, activity.getWindow().getAttributes().buttonBrightness, 0f);
		controller.pause();
		assertEquals(-1f, activity.getWindow().getAttributes().buttonBrightness, 0f);
	}

	@Test
	public void unmountedCardOnResumeAlertsAndConfirmClosesTheApp()
	{
		launch();
		controller.pause();
		// The card is unmounted while paused, so the check that runs on resume must raise the
		// alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		controller.resume();
		settle();
		AlertDialog alert = shownAlert();
		assertNotNull(alert);
		assertEquals("SD card", shadowOf(alert).getTitle().toString());
		assertEquals("The SD card is not mounted. The game will close.", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void destroyUnregistersTheCardReceiver()
	{
		launch();
		// Media broadcasts carry the storage directory's file URI, and exactly one registered
		// receiver must match it after launch.
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory()));
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(mounted).size());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(mounted).isEmpty());
	}

	@Test
	public void mediaBroadcastsRaiseAndDismissTheCardAlert()
	{
		launch();
		sendMedia(Environment.MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_UNMOUNTED);
		AlertDialog alert = shownAlert();
		assertNotNull(alert);
		assertEquals("SD card", shadowOf(alert).getTitle().toString());

		sendMedia(Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED);
		// The mounted broadcast dismisses the alert without finishing the activity.
		assertFalse(alert.isShowing());
		assertFalse(activity.isFinishing());

		// The dismissed alert no longer blocks the next one; read-only fails the write check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Pausing and resuming reruns the card check on resume, which now sees read-only storage.
		controller.pause().resume();
		settle();
		assertNotNull(shownAlert());
	}

	@Test
	public void trackersStartOnCreateAndFacebookActivatesOnEveryResume()
	{
		launch();
		// Each tracker starts exactly once during launch, in the order shown.
		assertEquals(Arrays.asList("start 1234 sample-partytrack-secret"), Track.calls);
		assertEquals(Arrays.asList("setAppId com.zalvovan.sample", "setAppsFlyerKey sample-appsflyer-key",
				"sendTracking com.zalvovan.sample"), AppsFlyerLib.calls);
		assertEquals(Arrays.asList("activateApp 100000000000000"), AppEventsLogger.calls);
		// Another resume activates the Facebook logger again, while the PartyTrack start is not
		// repeated.
		controller.pause().resume();
		assertEquals(Arrays.asList("activateApp 100000000000000", "activateApp 100000000000000"), AppEventsLogger.calls);
		assertEquals(1, Track.calls.size());
	}

	/**
	 * Sets the reported storage state first, then broadcasts the matching media action on the
	 * storage directory's URI and settles, so the caller sees the dialog change.
	 */
	private void sendMedia(String sState, String sAction)
	{
		ShadowEnvironment.setExternalStorageState(sState);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(sAction, Uri.fromFile(Environment.getExternalStorageDirectory())));
		settle();
	}
}
