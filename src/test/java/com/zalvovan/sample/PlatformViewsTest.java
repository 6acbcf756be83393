/*
 * Tests the achievement, coupon, free charge and customer support bridges against MobilePlatform.
 * Each test names a callback object per bridge, shows every view, and compares the Unity messages
 * in call order. It also counts the platform lines captured by the StandInOutput rule. Before
 * sign-in every view reports failure without opening. After sign-in, achievement and coupon report
 * only a close, free charge reports open then close, and customer support reports success.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;

import bp.bridge.BridgeForNMSAccount;
import bp.bridge.BridgeForNMSAchievement;
import bp.bridge.BridgeForNMSCoupon;
import bp.bridge.BridgeForNMSCustomerSupport;
import bp.bridge.BridgeForNMSFreeCharge;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.junit.Rule;
import org.junit.Test;

/** Platform views: achievement, coupon, free charge, customer support. */
public class PlatformViewsTest extends PluginTestBase
{
	/**
	 * The error payload that customer support failures carry when the platform gave no error of
	 * its own, wrapped in parentheses as the Unity message argument; platform failures carry their
	 * own code and message instead.
	 */
	private static final String NO_DATA = "({\"errorCode\":-500,\"errorMessage\":\"Unknown Error\"})";

	@Rule
	public final StandInOutput out = new StandInOutput();

	/** Launched with every view's callback object set; signed in or not. */
	private void launchWithCallbacks(boolean bSignIn)
	{
		// Both paths leave MainActivity launched; only the signed-in path has also initialized and
		// signed in the account.
		if (bSignIn)
			launchAndSignIn();
		else
			launch();
		BridgeForNMSAchievement.SetCallbackGameObjectName("Achievement");
		BridgeForNMSCoupon.SetCallbackGameObjectName("Coupon");
		BridgeForNMSFreeCharge.SetCallbackGameObjectName("FreeCharge");
		BridgeForNMSCustomerSupport.SetCallbackGameObjectName("Support");
	}

	/**
	 * One call per view in a fixed order, which the expected message lists depend on; settle lets
	 * the asynchronous callbacks arrive before the caller compares them.
	 */
	private static void showAll()
	{
		BridgeForNMSAchievement.ShowAchievementView("Trophies");
		BridgeForNMSCoupon.ShowCouponView("Coupons");
		BridgeForNMSFreeCharge.ShowFreeChargeView();
		BridgeForNMSCustomerSupport.ShowConsult(1);
		BridgeForNMSCustomerSupport.ShowReview();
		settle();
	}

	@Test
	public void viewsFailBeforeSignInAndOpenAfter()
	{
		launchWithCallbacks(false);
		showAll();
		assertEquals(Arrays.asList("Achievement.Event_AchievementViewFail()", "Coupon.Event_CouponViewFail()",
			"FreeCharge.Event_FreeChargeViewFail()", "Support.Event_CustomerSupportConsultFailed" + NO_DATA,
			"Support.Event_CustomerSupportReviewFailed" + NO_DATA), unity());

		BridgeForNMSAccount.SetCallbackGameObjectName("Account");
		BridgeForNMSAccount.RequestInitialize();
		BridgeForNMSAccount.RequestAccountSignIn();
		settle();
		// Sign-in messages are dropped so that the second comparison holds only view events.
		UnityPlayer.messages.clear();
		showAll();
		assertEquals(Arrays.asList("Achievement.Event_AchievementViewClose()", "Coupon.Event_CouponViewClose()",
			"FreeCharge.Event_FreeChargeViewOpen()", "FreeCharge.Event_FreeChargeViewClose()",
			"Support.Event_CustomerSupportConsultSuccess()", "Support.Event_CustomerSupportReviewSuccess()"), unity());
		// The printed line shows the platform got the given title and the view ended closed.
		assertEquals(1, out.count("platform: showAchievement Trophies -> closed"));
		assertEquals(1, out.count("platform: showCoupon Coupons -> closed"));
	}

	@Test
	public void consultPagesAndDefaultTitlesReachThePlatform()
	{
		launchWithCallbacks(true);
		// Pages 0 to 4 must reach the platform as HOME, FAQ, CONSULT, GUIDE and MY_CONSULT_LIST,
		// one call each.
		for (int nPage = 0; nPage <= 4; nPage++)
			BridgeForNMSCustomerSupport.ShowConsult(nPage);
		// A null title falls back to "Achievement" and "Coupon", as the counts below check.
		BridgeForNMSAchievement.ShowAchievementView(null);
		BridgeForNMSCoupon.ShowCouponView(null);
		settle();
		for (String sPage : new String[] {"HOME", "FAQ", "CONSULT", "GUIDE", "MY_CONSULT_LIST"})
			assertEquals(sPage, 1, out.count("platform: showCustomerSupport " + sPage + " -> ok"));
		assertEquals(1, out.count("platform: showAchievement Achievement -> closed"));
		assertEquals(1, out.count("platform: showCoupon Coupon -> closed"));
	}

	@Test
	public void platformViewFailuresComeBackAsFailEvents()
	{
		launchWithCallbacks(true);
		for (String sCall : new String[] {"showAchievement", "showCoupon", "showFreeCharge"})
			MobilePlatform.failNext(sCall, 1, "View failed");
		// Customer support and review failures pass the platform's code and message through as
		// JSON, for example 11 and "Closed" become {"errorCode":11,"errorMessage":"Closed"}. The
		// other three views report only a bare fail event.
		MobilePlatform.failNext("showCustomerSupport", 11, "Closed");
		MobilePlatform.failNext("showReview", 12, "No store");
		showAll();
		assertEquals(Arrays.asList("Achievement.Event_AchievementViewFail()", "Coupon.Event_CouponViewFail()",
			"FreeCharge.Event_FreeChargeViewFail()",
			"Support.Event_CustomerSupportConsultFailed({\"errorCode\":11,\"errorMessage\":\"Closed\"})",
			"Support.Event_CustomerSupportReviewFailed({\"errorCode\":12,\"errorMessage\":\"No store\"})"), unity());
	}
}
