/* Stand-in for the platform SDK: answer to creating the popup object. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface CreatePopupListener
{
	void onCreate(Result result);
}
