/*
 * Sends the store's install referrer broadcast through the application and checks that
 * ReferralReceiver's static referrers list then holds exactly that referrer extra, unchanged.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Arrays;

import net.zalvovan.m.analytics.ReferralReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Install referrer. */
public class InstallReferrerTest extends PluginTestBase
{
	@Test
	public void installReferrerBroadcastReachesTheSdkReceiverUnchanged()
	{
		// The list is static and clearStaticState does not reset it, so it is emptied here for the
		// single-element check to be exact.
		ReferralReceiver.referrers.clear();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=store&utm_campaign=spring"));
		settle();
		assertEquals(Arrays.asList("utm_source=store&utm_campaign=spring"), ReferralReceiver.referrers);
	}
}
