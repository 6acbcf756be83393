/*
 * Forwards each install-referrer broadcast, with its context and intent unchanged, to a new
 * ReferralReceiver.
 */
package com.zalvovan.sample;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.zalvovan.m.analytics.ReferralReceiver;

public class InstallReferReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 설치 리퍼러 처리를 넷마블 ReferralReceiver에 위임
		ReferralReceiver nmreceiver = new ReferralReceiver();
		// A new receiver per broadcast carries no state between calls.
		nmreceiver.onReceive(context, intent);
	}
}
