/* Stand-in for the platform SDK: events of the coupon screen. */
package net.zalvovan.m.platform.api.listener;

public interface ShowCouponListener
{
	void onClosed();
	void onFailed();
	void onReward();
}
