/* Stand-in for the platform SDK: answer to a channel friend list request, as JSON then as a model. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

import org.json.JSONObject;

public interface ChannelBuddyListListener
{
	void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList);
	void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList);
}
