/* Stand-in for the AppsFlyer tracker: prints and keeps each call instead of reporting to the vendor. */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsFlyerLib
{
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String sCall)
	{
		calls.add(sCall);
		System.out.println("appsflyer: " + sCall);
	}

	public static void setAppId(String appId)
	{
		record("setAppId " + appId);
	}

	public static void setAppsFlyerKey(String key)
	{
		record("setAppsFlyerKey " + key);
	}

	public static void sendTracking(Context context)
	{
		record("sendTracking " + context.getPackageName());
	}
}
