/*
 * Integer event codes sent to the callback bridge for popup and notice views: popup codes run 0 to
 * 3, notice codes 4 to 7.
 */
package bp.nmsmarblepop;

public class BpNMSMarblePopEventType 
{
	public static final int PopupViewOpen = 0;
	public static final int PopupViewClose = 1;
	public static final int PopupViewFail = 2;
	public static final int PopupViewReward = 3;
	
	public static final int NoticeViewOpen = 4;
	public static final int NoticeViewClose = 5;
	public static final int NoticeViewFail = 6;
	public static final int NoticeViewReward = 7;
}
