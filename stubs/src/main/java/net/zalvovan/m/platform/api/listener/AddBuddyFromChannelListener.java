/* Stand-in for the platform SDK: answer to adding friends from the sign-in channel. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface AddBuddyFromChannelListener
{
	void onReceive(Result result);
}
