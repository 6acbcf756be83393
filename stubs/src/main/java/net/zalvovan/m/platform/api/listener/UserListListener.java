/* Stand-in for the platform SDK: answer to a user list request. */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.UserList;

public interface UserListListener
{
	void onReceiveUserList(Result result, UserList userList);
}
