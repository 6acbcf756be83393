/* Stand-in for the platform SDK: answer to setting the nickname. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SetNicknameListener
{
	void onCreate(Result result);
}
