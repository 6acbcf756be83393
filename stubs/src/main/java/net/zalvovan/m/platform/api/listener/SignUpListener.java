/* Stand-in for the platform SDK: answer to a sign-up. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SignUpListener
{
	void onSignUp(Result result, String userKey);
}
