/* Stand-in for the platform SDK: answer to changing the account id. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface ModifyIdListener
{
	void onModified(Result result);
}
