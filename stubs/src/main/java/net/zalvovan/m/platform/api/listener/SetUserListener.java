/* Stand-in for the platform SDK: answer to a set-user request. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SetUserListener
{
	void onCompleted(Result result);
}
