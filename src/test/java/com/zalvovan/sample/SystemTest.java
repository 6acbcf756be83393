/*
 * Checks under Robolectric that BridgeForSystem answers from the device state the shadows set up
 * (clipboard, model, SDK level, free storage, free memory, external storage state). It also checks
 * that the alert, exit dialog and badge calls show the expected dialogs, finish the activity only
 * when asked, and send the expected broadcast. Every test calls launch() before any bridge call,
 * and settle() comes between a clipboard write or dialog click and the check on its result.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import bp.bridge.BridgeForSystem;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** System. */
public class SystemTest extends PluginTestBase
{
	@Test
	public void systemCallsAnswerFromTheDevice()
	{
		launch();
		BridgeForSystem.SetStringToClipBoard("copied text");
		settle();
		assertEquals("copied text", BridgeForSystem.GetStringFromClipboard());

		// The model set on the Build shadow is what the bridge is expected to return as the device
		// name, unchanged.
		ShadowBuild.setModel("Zalvovan Phone");
		assertEquals("Zalvovan Phone", BridgeForSystem.GetDeviceName());
		// Expects the API level this Robolectric run reports, 35, as a plain number.
		assertEquals(35, BridgeForSystem.GetAndroidVersionCode());

		String sPath = activity.getFilesDir().getPath();
		// Arguments are block counts: 100 in total, 20 free and 10 available to the app.
		ShadowStatFs.registerStats(sPath, 100, 20, 10);
		// Free space is the available count, not the free count: 10 blocks times BLOCK_SIZE (4096
		// bytes) gives 40960.
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, BridgeForSystem.GetStorageFreeSpacePersistentPath(sPath));

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Only availMem is set, and the bridge must return it byte for byte, so no unit conversion
		// is expected.
		memory.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(123456789L, BridgeForSystem.GetFreeMemorySizeBytes());
	}

	@Test
	public void sdCardAccessFollowsTheStorageState()
	{
		launch();
		// Before any storage state is set, both the writable check (true) and the readable check
		// (false) pass.
		assertTrue(BridgeForSystem.IsEnableToAccessSDCard(true));
		assertTrue(BridgeForSystem.IsEnableToAccessSDCard(false));
		// The argument asks for write access: read-only media passes the read check but fails the
		// write check, and unmounted media fails both.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(BridgeForSystem.IsEnableToAccessSDCard(true));
		assertTrue(BridgeForSystem.IsEnableToAccessSDCard(false));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(BridgeForSystem.IsEnableToAccessSDCard(true));
		assertFalse(BridgeForSystem.IsEnableToAccessSDCard(false));
	}

	@Test
	public void systemAlertClosesTheAppOnlyWhenAskedTo()
	{
		launch();
		BridgeForSystem.OpenSystemAlertWithMessage("Saved", false);
		settle();
		AlertDialog alert = shownAlert();
		assertNotNull(alert);
		// The title is the fixed "Zalvovan Sample" text, whatever the message is.
		assertEquals("Zalvovan Sample", shadowOf(alert).getTitle().toString());
		assertEquals("Saved", shadowOf(alert).getMessage().toString());
		// One alert at a time: a second request while it shows is dropped.
		BridgeForSystem.OpenSystemAlertWithMessage("Again", false);
		settle();
		assertSame(alert, shownAlert());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(shownAlert());
		// With false the positive button only closes the alert, and the activity keeps running.
		assertFalse(activity.isFinishing());

		BridgeForSystem.OpenSystemAlertWithMessage("Server closed", true);
		settle();
		alert = shownAlert();
		assertNotNull(alert);
		assertEquals("Server closed", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// With true the same button also finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void badgeCountIsBroadcastForTheLauncherActivity()
	{
		launch();
		BridgeForSystem.UpdateBadgeCount(5);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is read, so any sent before the update do not affect the check.
		Intent badge = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(5, badge.getIntExtra("badge_count", -1));
		assertEquals("com.zalvovan.sample", badge.getStringExtra("badge_count_package_name"));
		// The class name must be the full name of the launcher activity, MainActivity here.
		assertEquals("com.zalvovan.sample.MainActivity", badge.getStringExtra("badge_count_class_name"));
	}

	@Test
	public void nativeExitDialogCancelKeepsTheAppAndConfirmClosesIt()
	{
		launch();
		BridgeForSystem.ShowNativeExitDialog();
		settle();
		AlertDialog dialog = shownAlert();
		assertEquals("Quit", shadowOf(dialog).getTitle().toString());
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and leaves the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertNull(shownAlert());
		assertFalse(activity.isFinishing());

		// A fresh dialog is opened because the cancelled one is gone, and its positive button
		// finishes the activity.
		BridgeForSystem.ShowNativeExitDialog();
		settle();
		shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
	}
}
