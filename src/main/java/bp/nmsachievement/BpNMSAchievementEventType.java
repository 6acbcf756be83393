/*
 * Integer codes for achievement screen outcomes, delivered through the achievement callback
 * bridge.
 */
package bp.nmsachievement;

public class BpNMSAchievementEventType
{
	public static final int AchievementViewOpen = 0;
	public static final int AchievementViewClose = 1;
	public static final int AchievementViewFail = 2;
	public static final int AchievementViewReward = 3;
}
