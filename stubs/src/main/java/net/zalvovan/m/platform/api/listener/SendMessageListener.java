/* Stand-in for the platform SDK: answer to sending a message. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SendMessageListener
{
	void onSend(Result result);
}
