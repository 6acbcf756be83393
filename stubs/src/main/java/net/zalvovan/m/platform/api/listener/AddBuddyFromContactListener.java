/* Stand-in for the platform SDK: answer to adding friends from the contacts. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface AddBuddyFromContactListener
{
	void onReceive(Result result);
}
