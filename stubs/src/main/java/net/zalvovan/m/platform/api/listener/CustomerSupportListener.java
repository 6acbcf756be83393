/* Stand-in for the platform SDK: answer to a customer support or review screen. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface CustomerSupportListener
{
	void onCompleted(Result result);
}
