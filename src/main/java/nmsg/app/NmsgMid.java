/*
 * Singleton bridge to the native nmsgeng library. init() stores the activity and detect callback,
 * then hands this instance to nmsgNativeInit. getCertValue() passes a token and the stored
 * activity to native code. DetectCallBack(int) forwards a code to the registered listener, so
 * init() has to run before either of them.
 */
package nmsg.app;

import android.app.Activity;

public class NmsgMid {
	public static NmsgMid getInstObj() {
		return m_InstObj;
	}
	private static NmsgMid m_InstObj = new NmsgMid();

	public void Load() {
	}
	
	public void init(final Activity activityMain, DetectCallBack detectCallBack,  final String strGameName, final String strChannelUserID) {
		m_detectCallBack = detectCallBack;
		m_activity = activityMain;
		nmsgNativeInit( activityMain, m_InstObj, strGameName, strChannelUserID );
	}
	
	public String getCertValue(final String strToken) {
		return nmsgNativeGetCertValue( m_activity, strToken );
	}
	
	public void sendLogApkIntgError() {
		nmsgNativeSendLogApkIntgError();
	}
		
	public void DetectCallBack(int nCode) {
		m_detectCallBack.onDetectNotify(nCode);
	}
	
	static {
		// An UnsatisfiedLinkError is swallowed here, so the class still loads when the library is
		// absent. Each native method then throws that error when it is called.
		try {
			System.loadLibrary("nmsgeng");		
		} catch( UnsatisfiedLinkError e ) {
		}
	}
	
	private native void nmsgNativeInit(Activity activity, NmsgMid nmsg, String strGameName, String strChannelUserID);
	private native String nmsgNativeGetCertValue(Activity activity, String strToken);
	private native void nmsgNativeSendLogApkIntgError();
	
	private Activity m_activity;
	private DetectCallBack m_detectCallBack;
	
	public interface DetectCallBack {
		public void onDetectNotify(int nCode);
	}
	
}
