/* Stand-in for the billing SDK (app store): unpaid by default; tests switch it to paid or make it cancel. */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IAP
{
	/** The JSON given to each purchase call, in order, for tests to check market-specific fields. */
	public static final List<String> purchaseRequests = Collections.synchronizedList(new ArrayList<String>());

	private static final List<Purchase> pending = new ArrayList<Purchase>();
	private static StoreType store = null;
	private static boolean paid = false;
	private static boolean cancelNext = false;

	/** Test hook: while true, purchase answers success and keeps the purchase pending. */
	public static synchronized void setPaidForTest(boolean isPaid)
	{
		paid = isPaid;
	}

	/** Test hook: the next purchase answers a cancel (-1005) whatever the paid switch says. */
	public static synchronized void cancelNextForTest()
	{
		cancelNext = true;
	}

	/** Test hook: back to unpaid, no pending purchases, no kept requests, no pending cancel. The picked store stays. */
	public static synchronized void resetForTest()
	{
		paid = false;
		cancelNext = false;
		pending.clear();
		purchaseRequests.clear();
	}

	public static synchronized void createIAP(StoreType storeType, boolean debug)
	{
		store = storeType;
		log("createIAP " + storeType);
	}

	public static void initialize(Activity activity, String marketAppId, final OnInitializeListener listener)
	{
		log("initialize appId=" + marketAppId + " store=" + store + " -> ok");
		post(new Runnable() {
			@Override
			public void run() {
				listener.onInitialize(new IAPResult(IAPResult.RESPONSE_OK, "ok"));
			}
		});
	}

	public static void getRemainTransactions(Activity activity, final OnGetRemainTransactionsListener listener)
	{
		final List<Purchase> copy;
		synchronized (IAP.class) {
			copy = new ArrayList<Purchase>(pending);
		}
		log("getRemainTransactions -> " + copy.size() + " pending");
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetRemainTransactions(new IAPResult(IAPResult.RESPONSE_OK, "ok"), copy);
			}
		});
	}

	public static void purchase(Activity activity, String json, long transactionId, final OnPurchaseListener listener)
	{
		purchaseRequests.add(json);
		final IAPResult result;
		Purchase purchase = null;
		synchronized (IAP.class) {
			if (cancelNext) {
				cancelNext = false;
				result = new IAPResult(IAPResult.RESPONSE_CANCELLED, "cancelled");
			} else if (paid) {
				purchase = new Purchase(transactionId, productIdOf(json), store,
						activity != null ? activity.getPackageName() : null);
				pending.add(purchase);
				result = new IAPResult(IAPResult.RESPONSE_OK, "paid");
			} else {
				result = new IAPResult(IAPResult.RESPONSE_NOT_PAID, "not paid");
			}
		}
		log("purchase " + json + " tid=" + transactionId + " -> " + result.getMessage());
		final Purchase answer = purchase;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchase(result, answer);
			}
		});
	}

	public static void consumeItems(Activity activity, List<Purchase> purchases, final OnConsumeItemsListener listener)
	{
		List<Long> ids = new ArrayList<Long>();
		if (purchases != null) {
			for (Purchase p : purchases) {
				if (p != null) ids.add(p.getTransactionId());
			}
		}
		synchronized (IAP.class) {
			for (int i = pending.size() - 1; i >= 0; i--) {
				if (ids.contains(pending.get(i).getTransactionId())) pending.remove(i);
			}
		}
		log("consumeItems " + ids + " -> ok");
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeItems(new IAPResult(IAPResult.RESPONSE_OK, "ok"));
			}
		});
	}

	private static String productIdOf(String json)
	{
		if (json == null) return null;
		try {
			return new JSONObject(json).optString("productId", null);
		} catch (JSONException e) {
			return null;
		}
	}

	private static void post(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}

	private static void log(String line)
	{
		System.out.println("billing: " + line);
	}
}
