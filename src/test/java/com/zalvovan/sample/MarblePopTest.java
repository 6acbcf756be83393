/*
 * Tests the MarblePop bridge: opening popup and notice views, how bridge location numbers map onto
 * platform calls, failures before sign-in, after sign-out or on a platform error, and the exit
 * dialog. Results are read two ways. One is the Unity messages returned by unity(). The other is
 * the lines the platform classes print to System.out, captured by the StandInOutput rule and
 * counted with out.count. MobilePlatform.failNext makes the named platform call fail with the
 * given code and message.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import bp.bridge.BridgeForNMSAccount;
import bp.bridge.BridgeForNMSMarblePop;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Arrays;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** MarblePop: popup, notice and exit views. */
public class MarblePopTest extends PluginTestBase
{
	/**
	 * The rule swaps System.out before each test and restores it afterwards, so the counts cover
	 * only this test's output.
	 */
	@Rule
	public final StandInOutput out = new StandInOutput();

	@Test
	public void popupAndNoticeOpenAndCloseAfterSignIn()
	{
		launchAndSignIn();
		BridgeForNMSMarblePop.SetCallbackGameObjectName("MarblePop");
		BridgeForNMSMarblePop.ShowPopupView(1, true);
		BridgeForNMSMarblePop.ShowNoticeView(1, "Notice");
		settle();
		// Each view reports open and then close, in the order the bridge calls were made.
		assertEquals(Arrays.asList("MarblePop.Event_PopupViewOpen()", "MarblePop.Event_PopupViewClose()",
			"MarblePop.Event_NoticeViewOpen()", "MarblePop.Event_NoticeViewClose()"), unity());
	}

	@Test
	public void locationsReachThePlatformMapped()
	{
		launchAndSignIn();
		// Each pair is a location and the bridge's boolean flag (1 for true); 9 is a location with
		// no mapping of its own.
		int[][] popups = {{1, 1}, {2, 0}, {3, 0}, {9, 0}};
		for (int[] popup : popups)
			BridgeForNMSMarblePop.ShowPopupView(popup[0], popup[1] == 1);
		for (int nLoc : new int[] {1, 2, 9})
			BridgeForNMSMarblePop.ShowNoticeView(nLoc, "Notice");
		settle();
		// Expected mapping: popup 1 with true gives SUB_SCREEN 1, popups 2 and 3 give FULL_SCREEN
		// with the same number, and notice 1 gives showNotice 1.
		for (String sView : new String[] {"showWebView SUB_SCREEN 1", "showWebView FULL_SCREEN 2",
			"showWebView FULL_SCREEN 3", "showNotice 1"})
			assertEquals(sView, 1, out.count("platform: " + sView + " -> "));
		// unknown locations: popup main (1), notice in-game (2)
		assertEquals(1, out.count("platform: showWebView FULL_SCREEN 1 -> "));
		// Notice 2 is counted twice, once for location 2 itself and once for location 9 falling
		// back to in-game.
		assertEquals(2, out.count("platform: showNotice 2 -> "));
	}

	@Test
	public void beforeSignInViewsFailAndMarblePopInitializesItself()
	{
		launch();
		BridgeForNMSMarblePop.SetCallbackGameObjectName("MarblePop");
		// The first createPopup fails, so MarblePop stays uninitialized and the next view request
		// tries to create it again.
		MobilePlatform.failNext("createPopup", 1, "No popup");
		BridgeForNMSMarblePop.ShowNoticeView(1, "Notice"); // creates, fails: stays uninitialized
		settle();
		assertEquals(1, out.count("platform: createPopup -> "));
		BridgeForNMSMarblePop.ShowPopupView(1, false); // creates again, succeeds
		settle();
		assertEquals(2, out.count("platform: createPopup -> "));
		BridgeForNMSMarblePop.ShowNoticeView(1, "Notice"); // initialized, still not signed in
		settle();
		assertEquals(2, out.count("platform: createPopup -> "));
		// Every view fails while signed out: the first notice because creation failed, and the
		// popup and second notice even though creation has succeeded.
		assertEquals(Arrays.asList("MarblePop.Event_NoticeViewFail()", "MarblePop.Event_PopupViewFail()",
			"MarblePop.Event_NoticeViewFail()"), unity());
	}

	@Test
	public void afterSignOutOrAPlatformFailureViewsFail()
	{
		launchAndSignIn();
		BridgeForNMSMarblePop.SetCallbackGameObjectName("MarblePop");
		// Code 2 failures from both platform view calls must come back as fail events, not as open
		// or close events.
		MobilePlatform.failNext("showWebView", 2, "Closed");
		MobilePlatform.failNext("showNotice", 2, "Closed");
		BridgeForNMSMarblePop.ShowPopupView(1, true);
		BridgeForNMSMarblePop.ShowNoticeView(1, "Notice");
		settle();
		assertEquals(Arrays.asList("MarblePop.Event_PopupViewFail()", "MarblePop.Event_NoticeViewFail()"), unity());

		// After logout the views fail without reaching the platform, so showWebView is counted
		// once, from the failed call before logout.
		BridgeForNMSAccount.RequestLogout();
		settle();
		UnityPlayer.messages.clear();
		BridgeForNMSMarblePop.ShowPopupView(1, true);
		BridgeForNMSMarblePop.ShowNoticeView(1, "Notice");
		settle();
		assertEquals(Arrays.asList("MarblePop.Event_PopupViewFail()", "MarblePop.Event_NoticeViewFail()"), unity());
		assertEquals(1, out.count("platform: showWebView"));
		assertEquals(1, out.count("platform: createPopup -> ")); // the after-login one only
	}

	@Test
	public void exitButtonClosesTheApp()
	{
		launchAndSignIn();
		// With a null link the message is only the question; the next test shows a link appended
		// after a newline.
		BridgeForNMSMarblePop.ShowExitView(null);
		settle();
		AlertDialog exit = shownAlert();
		assertNotNull(exit);
		assertEquals("Do you want to quit?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(shownAlert());
		assertEquals(1, out.count("platform: closeExit"));
		assertEquals(1, out.count("platform: destroy"));
		// Confirming sends the user to the home screen with ACTION_MAIN and CATEGORY_HOME. The
		// process kill is delayed: it has not happened yet, but it has once the main looper
		// advances 200 ms.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitViewWaitsForInitializeAndShowsTheLink()
	{
		// Only launched, not initialized: the exit view shows nothing until RequestInitialize has
		// run.
		launch();
		BridgeForNMSMarblePop.ShowExitView("https://example.com/more");
		settle();
		assertNull(shownAlert());
		BridgeForNMSAccount.RequestInitialize();
		settle();
		// no popup made yet: the exit view makes one first
		BridgeForNMSMarblePop.ShowExitView("https://example.com/more");
		settle();
		AlertDialog exit = shownAlert();
		assertNotNull(exit);
		// The link given to ShowExitView is appended to the question on a new line.
		assertEquals("Do you want to quit?\nhttps://example.com/more", shadowOf(exit).getMessage().toString());
	}
}
