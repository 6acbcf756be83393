/* Stand-in for the platform SDK: answer to an execute call, as JSON. */
package net.zalvovan.m.platform.api.listener;

import org.json.JSONObject;

public interface ExecuteListener
{
	void onCompleted(JSONObject result);
}
