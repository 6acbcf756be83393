/* Stand-in for the platform SDK: answer to disconnecting from a sign-in channel. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface DisconnectFromChannelListener
{
	void onDisconnected(Result result);
}
