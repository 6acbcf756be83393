/* Stand-in for the platform SDK: answer to a user request. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.User;

public interface UserListener
{
	void onReceiveUser(Result result, User user);
}
