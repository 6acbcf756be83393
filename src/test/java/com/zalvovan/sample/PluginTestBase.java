package com.zalvovan.sample;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import bp.bridge.BridgeForNMSAccount;
import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.platform.api.MobilePlatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the plug-in the way its users do: Android launches MainActivity from the launcher (SD card
 * mounted) and Unity calls the bridges. Robolectric keeps one class loader for every test, so the
 * plug-in's singletons and the stand-ins' kept state are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase
{
	/**
	 * Classes whose static fields of their own type are set to null before each test, so no test
	 * sees an instance made by an earlier one.
	 */
	private static final String[] SINGLETONS = {
		"bp.nmscenter.BpNMSCenter", "bp.nmscenter.BpNMSCenterAfterLoginProcess", "bp.nmsaccount.BpNMSAccount",
		"bp.nmsachievement.BpNMSAchievement", "bp.nmscoupon.BpNMSCoupon", "bp.nmscustomersupport.BpNMSCustomerSupport",
		"bp.nmsfreecharge.BpNMSFreeCharge", "bp.nmsinapp.BpNMSInApp", "bp.nmsmarblepop.BpNMSMarblePop",
		"bp.nmspush.BpNMSPush", "bp.localpush.BpLocalPush", "bp.indicator.BpIndicator", "bp.system.BpSystem",
		"bp.textfield.BpTextFieldManager", "bp.googleplayservice.BpGooglePlayService",
		"bp.callbackbridge.CallbackBridgeForGooglePlayService", "bp.callbackbridge.CallbackBridgeForNMSAccount",
		"bp.callbackbridge.CallbackBridgeForNMSAchievement", "bp.callbackbridge.CallbackBridgeForNMSCoupon",
		"bp.callbackbridge.CallbackBridgeForNMSCustomerSupport", "bp.callbackbridge.CallbackBridgeForNMSFreeCharge",
		"bp.callbackbridge.CallbackBridgeForNMSMarblePop", "bp.callbackbridge.CallbackBridgeForNMSPush",
		"bp.callbackbridge.CallbackBridgeForTextField", "com.zalvovan.sample.MainActivity",
	};

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void clearStaticState() throws Exception
	{
		for (String sClass : SINGLETONS)
		{
			Class<?> cls = Class.forName(sClass);
			for (Field field : cls.getDeclaredFields())
			{
				// Only static fields typed as the class itself are cleared; other statics keep
				// their values.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls)
				{
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		UnityPlayer.currentActivity = null;
		UnityPlayer.messages.clear();
		MobilePlatform.reset();
		MobilePlatform.gameLogs.clear();
		IAP.resetForTest();
	}

	/** Android starts MainActivity from the launcher with these extras (key, value, ...). */
	protected MainActivity launch(String... extras)
	{
		// Set before launch: resuming with the card missing raises the SD card alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Extras are read in key, value pairs; an odd trailing key is ignored.
		for (int i = 0; i + 1 < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// setup() takes the activity through create, start and resume, so it ends visible.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	/** Launches, sets the account callback object "Account" and signs in through the config's channel. */
	protected void launchAndSignIn()
	{
		launch();
		signIn();
	}

	/** Sets the account callback object "Account", initializes and signs in through the sign in force. */
	protected static void signIn()
	{
		BridgeForNMSAccount.SetCallbackGameObjectName("Account");
		BridgeForNMSAccount.RequestInitialize();
		BridgeForNMSAccount.RequestAccountSignIn();
		settle();
		// Fails the test unless sign-in succeeded; the messages are then cleared so tests see only
		// their own events.
		assertUnity("Account.Event_AccountSignInSuccess()");
		UnityPlayer.messages.clear();
	}

	/** The value configuration.xml's sign would give (kakao is shipped). */
	protected static void setSign(String sSign) throws Exception
	{
		// Overrides the SNS platform read from configuration.xml through the private field.
		Field field = BpNMSCenter.class.getDeclaredField("m_sSNSPlatform");
		field.setAccessible(true);
		field.set(BpNMSCenter.GetInstance(), sSign);
	}

	/** Runs the main looper until no task is left and background work has stopped posting. */
	protected static void settle()
	{
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		int nQuiet = 0;
		// Ends after four quiet rounds in a row, or after 400 rounds at most (about 8 s of sleep).
		for (int nRound = 0; nQuiet < 4 && nRound < 400; nRound++)
		{
			int nMessages = UnityPlayer.messages.size();
			looper.idle();
			try
			{
				// Gives background threads time to post to the looper or to Unity before the next
				// check.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
			// A round is quiet only if the looper is idle and no Unity message arrived in it; any
			// activity resets the count.
			nQuiet = (looper.isIdle() && nMessages == UnityPlayer.messages.size()) ? nQuiet + 1 : 0;
		}
	}

	protected static List<String> unity()
	{
		// Copied under the list's lock so a message added from another thread cannot disturb the
		// copy.
		synchronized (UnityPlayer.messages)
		{
			return new ArrayList<String>(UnityPlayer.messages);
		}
	}

	/** Asserts Unity got this "object.method(message)". */
	protected static void assertUnity(String sExpected)
	{
		assertTrue("Unity got " + unity() + ", not " + sExpected, unity().contains(sExpected));
	}

	/** The topmost dialog still on screen, or null. */
	protected static AlertDialog shownAlert()
	{
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches newest first; dialogs already dismissed stay in the shown list and are skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--)
		{
			if (dialogs.get(i).isShowing() && dialogs.get(i) instanceof AlertDialog)
				return (AlertDialog) dialogs.get(i);
		}
		return null;
	}
}
