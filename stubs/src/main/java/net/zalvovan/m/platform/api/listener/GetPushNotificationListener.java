/* Stand-in for the platform SDK: answer to reading the push notification switch. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface GetPushNotificationListener
{
	void onGetPushNotification(Result result, boolean enabled);
}
