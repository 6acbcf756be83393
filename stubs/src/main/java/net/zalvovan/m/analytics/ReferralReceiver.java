/* Stand-in for the platform SDK's install-referrer receiver: prints and keeps the referrer it is handed. */
package net.zalvovan.m.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReferralReceiver extends BroadcastReceiver
{
	public static final List<String> referrers = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String sReferrer = intent.getStringExtra("referrer");
		referrers.add(sReferrer);
		System.out.println("referral: " + intent.getAction() + " referrer=" + sReferrer);
	}
}
