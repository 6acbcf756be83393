/*
 * Receives the after-login result; notified once per SetListener call.
 */
package bp.nmscenter;

public interface BpNMSCenterAfterLoginProcessListener
{
	void onProcessComplete(boolean bResult);
}
