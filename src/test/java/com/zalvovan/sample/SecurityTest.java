package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import bp.bridge.BridgeForNMSSecurity;
import bp.nmsaccount.BpNMSAccount;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import nmsg.app.NmsgMid;

import org.junit.Test;

/** J13 security: the native engine stand-in prints what it is asked through System.out. */
public class SecurityTest extends PluginTestBase
{
	@Test
	public void engineIsInitializedAfterSignInAndAnswersTheToken()
	{
		String[] cert = new String[1];
		String sOut = printed(() -> {
			launchAndSignIn();
			cert[0] = BridgeForNMSSecurity.GetCertValue("token-123");
			BridgeForNMSSecurity.SendLogApkError();
		});
		String sUser = BpNMSAccount.GetInstance().GetCurrentUserKey();
		assertNotNull(sUser);
		assertTrue(sOut, sOut.contains("nmsg: init game=zsample user=" + sUser + "\n"));
		assertNotNull(cert[0]);
		assertTrue(sOut, sOut.contains("nmsg: getCertValue token-123 -> " + cert[0] + "\n"));
		assertTrue(sOut, sOut.contains("nmsg: sendLogApkIntgError game=zsample user=" + sUser + "\n"));
	}

	@Test
	public void detectionAlertsAndConfirmClosesTheApp()
	{
		launchAndSignIn();
		NmsgMid.getInstObj().DetectCallBack(7);
		settle();
		AlertDialog alert = shownAlert();
		assertNotNull(alert);
		assertEquals("Security", shadowOf(alert).getTitle().toString());
		assertEquals("A security problem was detected. The game will close.", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
	}

	private static String printed(Runnable work)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			work.run();
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}
}
