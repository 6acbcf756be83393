/*
 * Forwards both calls to static BpNMSSecurity methods; no singleton instance is involved.
 */
package bp.bridge;

import bp.nmssecurity.BpNMSSecurity;

public class BridgeForNMSSecurity
{
	public static String GetCertValue(String sToken)
	{
		return BpNMSSecurity.GetCertValue(sToken);		
	}
	
	public static void SendLogApkError()
	{
		BpNMSSecurity.SendLogApkError();
	}
}
