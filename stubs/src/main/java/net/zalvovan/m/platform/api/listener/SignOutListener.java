/* Stand-in for the platform SDK: answer to a sign-out. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SignOutListener
{
	void onSignOut(Result result);
}
