/* Stand-in for the platform SDK: events of the achievement screen. */
package net.zalvovan.m.platform.api.listener;

public interface ShowAchievementListener
{
	void onClosed();
	void onFailed();
	void onReward();
}
