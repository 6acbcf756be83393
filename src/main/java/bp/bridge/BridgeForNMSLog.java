/*
 * Forwards one log entry's IDs, account number and JSON description to the static
 * BpNMSLog.SendLog.
 */
package bp.bridge;

import bp.nmslog.BpNMSLog;

public class BridgeForNMSLog 
{
	public static void SendLog(int nLogID, int nLogDetailID, int nAccountSeq, String sLogDescJson)
	{
		BpNMSLog.SendLog(nLogID, nLogDetailID, nAccountSeq, sLogDescJson);
	}
}
