/*
 * Static entry points for in-app purchases that forward setup values and purchase requests to the
 * BpNMSInApp singleton; this bridge has no callback name setter.
 */
package bp.bridge;

import bp.nmsinapp.BpNMSInApp;

public class BridgeForNMSInApp
{
	public BridgeForNMSInApp()
	{}
	
	public static void Initialize(int nUserSeq, int nUserDBNum, int nMarketType, String sRegistURL, String sVerifyURL, String sConsumeItemURL, String sEncryptionKey)
	{		
		BpNMSInApp.GetInstance().Initialize(nUserSeq, nUserDBNum, nMarketType, sRegistURL, sVerifyURL, sConsumeItemURL, sEncryptionKey);
	}

	public static void Purchase(String sProductID, String sGameJsonData, boolean bIsGiftToFriend)
	{
		BpNMSInApp.GetInstance().Purchase(sProductID, sGameJsonData, bIsGiftToFriend);
	}
}
