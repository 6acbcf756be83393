/* Stand-in for the platform SDK: answer to changing the account phone number. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface ModifyPhoneNumberListener
{
	void onModified(Result result);
}
