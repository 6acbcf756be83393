/* Stand-in for the platform SDK: answer to a sign-in. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SignInListener
{
	void onSignIn(Result result, String userKey);
}
