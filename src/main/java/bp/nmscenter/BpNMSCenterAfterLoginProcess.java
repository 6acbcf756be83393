package bp.nmscenter;

/**
 * Holds a single listener that is called at most once per registration.
 */
public class BpNMSCenterAfterLoginProcess
{
	private static BpNMSCenterAfterLoginProcess m_pInstance = null;
	
	private BpNMSCenterAfterLoginProcessListener m_listener = null;
	
	public static BpNMSCenterAfterLoginProcess GetInstance()
	{
		if (m_pInstance == null)
		{
			m_pInstance = new BpNMSCenterAfterLoginProcess();
		}
		
		return m_pInstance;
	}
	
	public void SetListener(BpNMSCenterAfterLoginProcessListener listener)
	{
		m_listener = listener;
	}
	
	public void CallbackListener(boolean bResult)
	{
		if (m_listener != null)
		{
			// Cleared before the call so repeated callbacks do not notify the listener twice, and a
			// listener set during the call stays.
			BpNMSCenterAfterLoginProcessListener listener = m_listener;
			m_listener = null;
			listener.onProcessComplete(bResult);
		}
	}
}
