package bp.nmssecurity;

import bp.nmsaccount.BpNMSAccount;
import bp.nmscenter.BpNMSCenter;

import nmsg.app.NmsgMid;

/**
 * Static entry points over the NMSG security engine (nmsg.app.NmsgMid).
 */
public class BpNMSSecurity
{
	/* 보안 위반이 감지되면 알림 후 확인 버튼으로 앱 종료 */
	private static final NmsgMid.DetectCallBack m_detectCallBack = new NmsgMid.DetectCallBack()
	{
		@Override
		public void onDetectNotify(int nCode)
		{
			// The detection code is logged before the alert. AlertPopup with true is the exit
			// form.
			BpNMSCenter.GetInstance().ErrorLog("BpNMSSecurity", "detect " + nCode);
			BpNMSCenter.GetInstance().AlertPopup(BpNMSCenter.GetResString("bpnmssecurity_Detect_Title"),
												 BpNMSCenter.GetResString("bpnmssecurity_Detect_Message"),
												 true);
		}
	};
	
	/**
	 * Loads the engine; called from BpNMSCenter.onCreate.
	 */
	public static void FirstLoadNMSG()
	{
		// Must run before InitNMSSecurity.
		NmsgMid.getInstObj().Load();
	}
	
	/**
	 * Starts the engine with the game code and the current user key; called after login, so the
	 * user key is known.
	 */
	public static void InitNMSSecurity()
	{
		// The user key is read at the time of the call, so a call before login passes whatever the
		// account holds then.
		NmsgMid.getInstObj().init(BpNMSCenter.GetInstance().GetBaseActivity(),
								  m_detectCallBack,
								  BpNMSCenter.GetInstance().GetGameCode(),
								  BpNMSAccount.GetInstance().GetCurrentUserKey());
	}
	
	public static String GetCertValue(String sToken)
	{
		return NmsgMid.getInstObj().getCertValue(sToken);
	}
	
	public static void SendLogApkError()
	{
		NmsgMid.getInstObj().sendLogApkIntgError();
	}
	
	//----------------------------------------------------------------------------------------------------
	// Activity
	//----------------------------------------------------------------------------------------------------
	// NMSG has no pause, resume or destroy entry; these exist for BpNMSCenter's lifecycle calls
	// and deliberately call nothing.
	public static void onPause()
	{
	}
	
	public static void onResume()
	{
	}
	
	public static void onDestroy()
	{
	}
}
