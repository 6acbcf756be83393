/* Stand-in for the platform SDK: answer to changing the account password. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface ModifyPasswordListener
{
	void onModified(Result result);
}
