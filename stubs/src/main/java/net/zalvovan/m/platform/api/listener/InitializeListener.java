/* Stand-in for the platform SDK: answer to initialize. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface InitializeListener
{
	void onInitialized(Result result);
}
