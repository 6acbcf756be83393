/*
 * Integer result codes the push module sends to its callback bridge.
 */
package bp.nmspush;

public class BpNMSPushEventType 
{
	public static final int GetPushEnableSuccess = 0;
	public static final int GetPushEnableFail = 1;
	
	public static final int SetPushEnableSuccess = 2;
	public static final int SetPushEnableFail = 3;
}
