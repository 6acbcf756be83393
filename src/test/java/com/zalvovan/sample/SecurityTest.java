/*
 * Tests the security bridge through the lines NmsgMid prints to System.out, captured by
 * StandInOutput. After sign-in the engine is initialized with the game code and the current user
 * key, answers certificate requests and logs APK errors. A detection callback shows an alert whose
 * confirm button finishes the activity.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import bp.bridge.BridgeForNMSSecurity;
import bp.nmsaccount.BpNMSAccount;


import nmsg.app.NmsgMid;

import org.junit.Rule;
import org.junit.Test;

/** Security: the native engine stand-in prints what it is asked through System.out. */
public class SecurityTest extends PluginTestBase
{
	@Rule
	public final StandInOutput out = new StandInOutput();

	@Test
	public void engineIsInitializedAfterSignInAndAnswersTheToken()
	{
		launchAndSignIn();
		// The returned value must equal the one printed for token-123, which ties the bridge
		// result to the engine's answer.
		String sCert = BridgeForNMSSecurity.GetCertValue("token-123");
		BridgeForNMSSecurity.SendLogApkError();
		String sOut = out.text();
		// The user key is read after sign-in, so the init and error-log lines must carry the
		// signed-in user.
		String sUser = BpNMSAccount.GetInstance().GetCurrentUserKey();
		assertNotNull(sUser);
		assertTrue(sOut, sOut.contains("nmsg: init game=zsample user=" + sUser + "\n"));
		assertNotNull(sCert);
		assertTrue(sOut, sOut.contains("nmsg: getCertValue token-123 -> " + sCert + "\n"));
		assertTrue(sOut, sOut.contains("nmsg: sendLogApkIntgError game=zsample user=" + sUser + "\n"));
	}

	@Test
	public void detectionAlertsAndConfirmClosesTheApp()
	{
		launchAndSignIn();
		// Calls the detection callback directly with a code, then lets the main looper show the
		// alert.
		NmsgMid.getInstObj().DetectCallBack(7);
		settle();
		AlertDialog alert = shownAlert();
		assertNotNull(alert);
		assertEquals("Security", shadowOf(alert).getTitle().toString());
		assertEquals("A security problem was detected. The game will close.", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the alert finishes the activity rather than only dismissing the dialog.
		assertTrue(activity.isFinishing());
	}
}
