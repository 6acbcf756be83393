/* Stand-in for the platform SDK: answer to a community access request. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface AccessListener
{
	void onAccess(Result result, String nickname);
}
