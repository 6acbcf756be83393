/* Stand-in for the platform SDK: answer to sending a push. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SendPushListener
{
	void onSend(Result result);
}
