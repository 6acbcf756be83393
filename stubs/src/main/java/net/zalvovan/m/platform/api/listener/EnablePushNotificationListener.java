/* Stand-in for the platform SDK: answer to switching push notifications. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface EnablePushNotificationListener
{
	void onEnablePushNotification(Result result);
}
