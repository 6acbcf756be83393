/* Stand-in for the platform SDK: answer to a friend list request. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.BuddyList;

public interface BuddyListListener
{
	void onReceiveBuddyList(Result result, BuddyList buddyList);
}
