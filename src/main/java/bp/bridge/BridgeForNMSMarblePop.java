/*
 * Static entry points for popup, notice and exit views: the callback object name goes to
 * CallbackBridgeForNMSMarblePop, and each view request goes to the BpNMSMarblePop singleton.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForNMSMarblePop;
import bp.nmsmarblepop.BpNMSMarblePop;

public class BridgeForNMSMarblePop
{
	public static void SetCallbackGameObjectName(String sGameObjectName)
	{
		CallbackBridgeForNMSMarblePop.GetInstance().SetCallbackGameObjectName(
				sGameObjectName);
	}

	/**
	 * Both the location type and the popup flag are passed through unchanged.
	 */
	public static void ShowPopupView(int nLocType, boolean bIsPopup)
	{
		BpNMSMarblePop.GetInstance().ShowPopupView(nLocType, bIsPopup);
	}

	public static void ShowNoticeView(int nLocType, String sTitle)
	{
		BpNMSMarblePop.GetInstance().ShowNoticeView(nLocType);
	}

	public static void ShowExitView(String sLinkUrl)
	{
		BpNMSMarblePop.GetInstance().ShowExitView(sLinkUrl);
	}
}
