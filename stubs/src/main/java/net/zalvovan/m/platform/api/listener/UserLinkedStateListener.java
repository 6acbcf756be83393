/* Stand-in for the platform SDK: answer to a linked-state request. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.UserLinkedState;

public interface UserLinkedStateListener
{
	void onCompleted(Result result, UserLinkedState userLinkedState);
}
