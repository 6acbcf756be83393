/* Stand-in for the platform SDK: answer to a channel user request, as JSON then as a model. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelUser;

import org.json.JSONObject;

public interface ChannelUserListener
{
	void onReceiveChannelUser(Result result, JSONObject channelUser);
	void onReceiveChannelUser(Result result, ChannelUser channelUser);
}
