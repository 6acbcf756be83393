/*
 * Runs purchases end to end. BridgeForNMSInApp calls a local PurchaseGameServer over HTTP for
 * regist, verify and consume, and calls the IAP billing class for the store purchase. Tests check
 * both Unity's messages and the server's recorded requests. IAP test flags decide whether a
 * purchase is paid or cancelled, and the server can be told to fail or misanswer its next request
 * of a given kind. One server starts lazily per test and is stopped afterwards. purchase() polls
 * for Unity's reply because the network runs on other threads.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bp.bridge.BridgeForNMSInApp;

import com.unity3d.player.UnityPlayer;

import gameserver.PurchaseGameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Purchases through the billing stand-in and the game server stand-in. */
public class InAppPurchaseTest extends PluginTestBase
{
	/**
	 * Given to both the server and the bridge, and also used to compute the expected access token.
	 */
	private static final String KEY = "samplekey";
	/**
	 * Sent with every purchase; a successful purchase returns it to Unity in
	 * Event_NMSInAppGameDataCallback.
	 */
	private static final String GAME_DATA = "{\"stage\":7}";

	/**
	 * Null until a test's first initialize. Later calls reuse it, so request indexes keep counting
	 * across purchases and re-initializations.
	 */
	private PurchaseGameServer server;

	@After
	public void stopServer()
	{
		// Null when the test never initialized.
		if (server != null)
			server.stop();
	}

	private void initialize(int nMarket) throws Exception
	{
		initialize(nMarket, KEY);
	}

	/** Starts the game server with this key (null: plain text) on the first call, and initializes against it. */
	private void initialize(int nMarket, String sKey) throws Exception
	{
		// A key passed on a later call is not applied to the running server, so each test runs
		// with one key.
		if (server == null)
			server = PurchaseGameServer.start(0, sKey);
		// The server was started with port 0, so the real port is read back from it.
		String sBase = "http://127.0.0.1:" + server.getPort() + "/";
		// All three endpoints share one base. The leading 1 and 2 come back as account_idx and
		// db_num in the regist body.
		BridgeForNMSInApp.Initialize(1, 2, nMarket, sBase + "regist", sBase + "verify", sBase + "consume", sKey);
		settle();
	}

	/** Purchases and runs the looper until Unity got the expected message (the network runs on its own threads). */
	private static void purchase(String sProductId, boolean bGift, String sExpected)
	{
		BridgeForNMSInApp.Purchase(sProductId, GAME_DATA, bGift);
		// Ten-second limit. If the message never comes, the loop ends and assertUnity reports what
		// arrived instead.
		long nDeadline = System.currentTimeMillis() + 10000;
		while (!unity().contains(sExpected) && System.currentTimeMillis() < nDeadline)
			settle();
		assertUnity(sExpected);
	}

	private static String fail(int nCode, String sProductId)
	{
		// For example, fail(-999, "gem100") gives the Fail event with
		// {"ErrorCode":-999,"ProductId":"gem100"}.
		return "BpNMSInAppManager.Event_NMSInAppPurchase_Fail_WithJSonData({\"ErrorCode\":" + nCode + ",\"ProductId\":\"" + sProductId + "\"})";
	}

	/** The server's requests from index nFrom, each as "name transactionId" (regist: "regist ItemId"). */
	private List<String> requestsFrom(int nFrom) throws Exception
	{
		List<String> names = new ArrayList<String>();
		// Requests before nFrom are skipped, so a test can look only at what its latest purchases
		// sent.
		for (String sRequest : server.requests.subList(nFrom, server.requests.size()))
		{
			// Each recorded request is a name, a space, then a JSON body. verify and consume are
			// identified by the first transaction in their arrays.
			String sName = sRequest.substring(0, sRequest.indexOf(' '));
			JSONObject json = new JSONObject(sRequest.substring(sRequest.indexOf(' ') + 1));
			if (sName.equals("regist"))
				names.add("regist " + json.getString("ItemId"));
			else if (sName.equals("verify"))
				names.add("verify " + json.getJSONArray("Purchases").getJSONObject(0).get("transactionId"));
			else
				names.add("consume " + json.getJSONArray("transactionIds").getJSONObject(0).get("transactionId"));
		}
		return names;
	}

	private JSONObject request(int nIndex) throws Exception
	{
		String sRequest = server.requests.get(nIndex);
		// The JSON body of the request at that index, without its name.
		return new JSONObject(sRequest.substring(sRequest.indexOf(' ') + 1));
	}

	@Test
	public void unpaidFailsAndPaidIsVerifiedAndConsumed() throws Exception
	{
		launchAndSignIn();
		initialize(0);
		// Before setPaidForTest(true), the purchase fails with -999 after only a regist.
		purchase("gem100", false, fail(-999, "gem100"));

		UnityPlayer.messages.clear();
		IAP.setPaidForTest(true);
		purchase("gem100", false, "BpNMSInAppManager.Event_NMSInAppPurchase_Success(gem100)");
		settle();
		// The game data is delivered before the success message.
		assertEquals(Arrays.asList("BpNMSInAppManager.Event_NMSInAppGameDataCallback({\"stage\":7})",
				"BpNMSInAppManager.Event_NMSInAppPurchase_Success(gem100)"), unity());
		// The first purchase took transaction 1001 and sent no verify or consume, so the paid
		// retry verifies and consumes 1002.
		assertEquals(Arrays.asList("regist gem100", "regist gem100", "verify 1002", "consume 1002"), requestsFrom(0));
		JSONObject regist = request(1);
		assertEquals(1, regist.getInt("account_idx"));
		assertEquals(2, regist.getInt("db_num"));
		assertEquals("googleplay", regist.getString("StoreType"));
		// N for a non-gift purchase; the gift case below gives Y.
		assertEquals("N", regist.getString("GiftFlag"));
		// For market 0, the store request holds only the product id.
		assertEquals("{\"productId\":\"gem100\"}", IAP.purchaseRequests.get(1));
	}

	@Test
	public void purchaseFailsUntilInitializedAfterSignIn() throws Exception
	{
		// Without sign-in, the purchase fails even though it is paid and initialized, and the
		// server receives no request.
		launch();
		IAP.setPaidForTest(true);
		initialize(0);
		purchase("gem100", false, fail(-999, "gem100"));
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void cancelAndServerErrorsEndTheFlow() throws Exception
	{
		launchAndSignIn();
		initialize(0);
		// A cancel reports a Cancel event rather than Fail, but the regist has already been sent.
		IAP.cancelNextForTest();
		purchase("gem100", false,
				"BpNMSInAppManager.Event_NMSInAppPurchase_Cancel_WithJSonData({\"ErrorCode\":-999,\"ProductId\":\"gem100\"})");

		IAP.setPaidForTest(true);
		// The next regist returns code 5, Unity gets it as ErrorCode, and no verify or consume
		// follows.
		server.failNext("regist", 5);
		purchase("gem101", false, fail(5, "gem101"));
		server.failNext("consume", 9);
		purchase("gem102", false, fail(9, "gem102"));
		// A consume answer naming a different transaction fails with code 0.
		server.answerOtherTransactionNext("consume");
		purchase("gem103", false, fail(0, "gem103"));
		server.failNext("verify", 7);
		purchase("gem104", false, fail(7, "gem104"));
		// Ids advance with every regist, even when the purchase goes no further: gem100 and gem101
		// use 1001 and 1002 unseen. A failed consume leaves nothing pending, so gem103 starts with
		// a fresh regist.
		assertEquals(Arrays.asList("regist gem100", "regist gem101", "regist gem102", "verify 1003", "consume 1003",
				"regist gem103", "verify 1004", "consume 1004", "regist gem104", "verify 1005"), requestsFrom(0));
	}

	@Test
	public void leftoverTransactionIsSettledBeforeANewOne() throws Exception
	{
		launchAndSignIn();
		initialize(0);
		IAP.setPaidForTest(true);
		// The server answers verify for another transaction: the purchase fails and stays pending.
		server.answerOtherTransactionNext("verify");
		purchase("gem100", false, fail(0, "gem100"));
		assertEquals(Arrays.asList("regist gem100", "verify 1001"), requestsFrom(0));

		// The next purchase verifies the leftover first; rejected again, it is consumed all the same,
		// and then the product asked for is bought.
		server.answerOtherTransactionNext("verify");
		// requestsFrom(2) skips the first purchase's regist and verify.
		purchase("gem200", false, "BpNMSInAppManager.Event_NMSInAppPurchase_Success(gem200)");
		settle();
		assertEquals(Arrays.asList("verify 1001", "consume 1001", "regist gem200", "verify 1002", "consume 1002"),
				requestsFrom(2));

		// Nothing is left: the next purchase registers.
		IAP.setPaidForTest(false);
		purchase("gem300", false, fail(-999, "gem300"));
		// Index 7 is just past the seven requests so far: two from the first purchase and five
		// from the second.
		assertEquals(Arrays.asList("regist gem300"), requestsFrom(7));
	}

	@Test
	public void withoutAKeyTheRequestIsSentAsUtf8() throws Exception
	{
		launchAndSignIn();
		// With a null key the server also runs without one, so the non-ASCII product id must
		// arrive intact as UTF-8 text.
		initialize(0, null);
		purchase("보석100", false, fail(-999, "보석100"));
		assertEquals("보석100", request(0).getString("ItemId"));
	}

	@Test
	public void otherMarketsHandTheRegistEtcToTheStore() throws Exception
	{
		launchAndSignIn();
		// Markets map to store types: 0 is googleplay, 1 is cayenne and 2 is fet.
		initialize(1);
		// The price set on the server comes back as the store request's amount.
		server.setPrice("gem100", 1200);
		purchase("gem100", true, fail(-999, "gem100"));
		JSONObject regist = request(0);
		assertEquals("cayenne", regist.getString("StoreType"));
		assertEquals("Y", regist.getString("GiftFlag"));
		JSONObject store = new JSONObject(IAP.purchaseRequests.get(0));
		assertEquals("gem100", store.getString("productId"));
		assertEquals(1200, store.getInt("amount"));
		// The token is derived from the key, the transaction id and the product, so this check
		// also pins 1001 as this purchase's transaction.
		assertEquals(PurchaseGameServer.accessTokenFor(KEY, "1001", "gem100"), store.getString("accessToken"));

		// Re-initializing reuses the running server, so its request list continues at index 1 and
		// the next transaction is 1002.
		initialize(2);
		purchase("gem200", false, fail(-999, "gem200"));
		assertEquals("fet", request(1).getString("StoreType"));
		store = new JSONObject(IAP.purchaseRequests.get(1));
		assertEquals("gem200", store.getString("productId"));
		assertEquals(PurchaseGameServer.accessTokenFor(KEY, "1002", "gem200"), store.getString("accessToken"));
	}
}
