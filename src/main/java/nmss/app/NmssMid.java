/*
 * Java side of the native nmsseng library, kept as a singleton built on an Activity subclass. It
 * forwards init, token, resume, pause and integrity-log calls to native code. Its callback-named
 * methods show a single blocking alert or push package data into native code. SetApkInfoCallBack()
 * reports installed packages with state 1. SetProcessInfoCallBack() reports packages behind
 * running services with state 2 and running app processes with state 3. Both skip this app's own
 * package and flag non-system packages as third-party. init() must run first, because m_activity
 * supplies the context, the dialog owner and the token lookup.
 */
package nmss.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class NmssMid extends Activity {	
		
	public static NmssMid getInstObj() {
		return m_InstObj;
	}
	private static NmssMid m_InstObj = new NmssMid();

	public void Load() {
	}
	
    /**
     * The library loads in the constructor, so building the static instance at class
     * initialisation loads nmsseng. A load failure is not caught here.
     */
    public NmssMid() {
    	System.loadLibrary("nmsseng");     
    }
	
	public void init(final Activity activityMain, DetectCallBack detectCallBack,  final String strChannelUserID) {
		m_detectCallBack = detectCallBack;
		m_activity = activityMain;
		nmssNativeInit( activityMain, m_InstObj, strChannelUserID );
	}
	
	public String getCertValue(final String strToken) {
		return nmssNativeGetCertValue( m_activity, strToken );
	}
		
	/**
	 * The integrity error is always logged. The alert, with code 1, appears only when bShowMsgbox
	 * is true, and bExit decides whether OK ends the process.
	 */
	public void detectApkIntgError(boolean bShowMsgbox, boolean bExit) {
		nmssNativeSendLogApkIntgError();
		if ( bShowMsgbox ) AlertMsg( 1, "Security Detection", bExit );
	}
	
	public void sendLogApkIntgError() {
		nmssNativeSendLogApkIntgError();
	}
	
    @Override
    public void onResume() {
    	nmssNativeResume();
    }

    @Override
    public void onPause() {
    	nmssNativePause();
    }
    
	/**
	 * The alert is raised before the listener is notified. The listener receives the code with an
	 * empty message, not strMsg.
	 */
	public void DetectCallBack(int nCode, String strMsg, boolean bExit) {
		AlertMsg( nCode, strMsg, bExit );
		
		if (null != m_detectCallBack) {
			m_detectCallBack.onDetectNotify(nCode, "");
		}
	}
	
    /**
     * Static, so at most one alert is pending across instances. It is reset only when OK is tapped
     * and the process keeps running.
     */
    private static boolean m_bShowMsg = false;
    private boolean m_bAppExit = true;
    private String m_strMsg;
    private int m_nCode;
	/**
	 * A call made while an alert is pending is dropped entirely, including its message and exit
	 * flag. The values are copied into fields because the Runnable reads them later on the UI
	 * thread.
	 */
	public void AlertMsg(int nCode, String strMsg, boolean bExit) {
		if (!m_bShowMsg) {
			m_bShowMsg = true;
			m_bAppExit = bExit;
			m_nCode = nCode;
			m_strMsg = strMsg;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alertDlg = new AlertDialog.Builder(m_activity);
					alertDlg.setMessage(m_strMsg);
					// The dialog cannot be cancelled, so OK is the only way out: it either exits
					// with status 0 or clears m_bShowMsg to allow the next alert.
					alertDlg.setCancelable(false);
					alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							if (m_bAppExit) System.exit(0);
							m_bShowMsg = false;
						}
					});
					alertDlg.show();
				}
			});
		}
	}
	
	public void SetApkInfoCallBack() {
		
		Context context = m_activity.getBaseContext();
		
		String apkNameThis = context.getPackageName();

		// Flag 0 requests basic package info only. An empty result switches to the launcher-based
		// fallback below.
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
		
		boolean bThirdParty;
		// The fallback reports only packages that have a launcher activity. A package with several
		// launcher activities is reported once per activity, and names that cannot be resolved are
		// skipped.
		if(packs.size() == 0) {
		    PackageManager pkgManager = m_activity.getApplicationContext().getPackageManager();
		    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    List<ResolveInfo> list = pkgManager.queryIntentActivities(mainIntent,0);
		    for(ResolveInfo info:list)  {
		    	PackageInfo pkgInfo;
		    	try {
					pkgInfo = pkgManager.getPackageInfo(info.activityInfo.packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
				if (apkNameThis.equals(pkgInfo.packageName) == true) continue;	
				// A package counts as third-party when FLAG_SYSTEM (0x1) is clear. For example,
				// flags 0x1 give false and flags 0x0 give true.
				bThirdParty = ((pkgInfo.applicationInfo.flags & pkgInfo.applicationInfo.FLAG_SYSTEM) == 0);
				nmssNativeSetPkgInfo(pkgInfo.packageName, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir, bThirdParty, 1); // 1:install
			}
		}
		else {
	        for (int i = 0; i < packs.size(); i++) {
	            PackageInfo pkgInfo = packs.get(i);
	            if (apkNameThis.equals(pkgInfo.packageName) == true) continue;
				bThirdParty = ((pkgInfo.applicationInfo.flags & pkgInfo.applicationInfo.FLAG_SYSTEM) == 0);
				nmssNativeSetPkgInfo(pkgInfo.packageName, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir, bThirdParty, 1); // 1:install
			}
		}
	}
	
	public void SetProcessInfoCallBack() {
		Context context = m_activity.getBaseContext();
		
		String apkNameThis = context.getPackageName();
		
	    PackageManager pkgManager = m_activity.getApplicationContext().getPackageManager();
		
		ActivityManager amngr = (ActivityManager) (context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));

		// 100000 is the most services to return, so the list is in effect uncapped. A package
		// running several services is reported once per service.
		List<ActivityManager.RunningServiceInfo> rs = amngr.getRunningServices(100000);
		PackageInfo pkgInfo;
		boolean bThirdParty;
		for (int i = 0; i < rs.size(); i++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(i);
			String run_app_name = rsi.service.getPackageName();

			try {
				pkgInfo = pkgManager.getPackageInfo(run_app_name, 0);
				if (apkNameThis.equals(pkgInfo.packageName) == true) continue;	
				bThirdParty = ((pkgInfo.applicationInfo.flags & pkgInfo.applicationInfo.FLAG_SYSTEM) == 0);
				nmssNativeSetPkgInfo(pkgInfo.packageName, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir, bThirdParty, 2); // 2:service 
			} catch (PackageManager.NameNotFoundException e) {
				
			}
		}

		List<ActivityManager.RunningAppProcessInfo> appList = amngr.getRunningAppProcesses();
		for (int i = 0; i < appList.size(); i++) {

			ActivityManager.RunningAppProcessInfo rapi = appList.get(i);
			try {
				// Each package hosted in the process is reported on its own. An unknown name is
				// skipped without ending the loop.
				for(String pkgname : rapi.pkgList) {
					if (apkNameThis.equals(pkgname) == true) continue;	
					try {
						pkgInfo = pkgManager.getPackageInfo(pkgname, 0);
						bThirdParty = ((pkgInfo.applicationInfo.flags & pkgInfo.applicationInfo.FLAG_SYSTEM) == 0);
						nmssNativeSetPkgInfo(pkgInfo.packageName, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir, bThirdParty, 3); // 3:app-process
					} catch (PackageManager.NameNotFoundException e) {
						
					}
				}
				// A process with no package list falls back to its process name as the package
				// name. If that name is not an installed package, the outer catch skips it.
				if (rapi.pkgList.length == 0) {
					String pkgname = rapi.processName;
					// This continue applies to the outer loop, moving on to the next process.
					if (apkNameThis.equals(pkgname) == true) continue;	
					pkgInfo = pkgManager.getPackageInfo(pkgname, 0);
					bThirdParty = ((pkgInfo.applicationInfo.flags & pkgInfo.applicationInfo.FLAG_SYSTEM) == 0);
					nmssNativeSetPkgInfo(pkgInfo.packageName, pkgInfo.applicationInfo.sourceDir, pkgInfo.applicationInfo.dataDir, bThirdParty, 3); // 3:app-process					
				}
			} catch (PackageManager.NameNotFoundException e) {
				
			}
		}
	}
	
	
	private native void nmssNativeInit(Activity activity, NmssMid nmss, String strChannelUserID);
	private native String nmssNativeGetCertValue(Activity activity, String strToken);
	private native void nmssNativeSendLogApkIntgError();
	private native void nmssNativeResume();
	private native void nmssNativePause();
	private native void nmssNativeSetPkgInfo(String pkgName, String apkPath, String dataPath, boolean bThirdParty, int nState);
	
	private Activity m_activity;
	private DetectCallBack m_detectCallBack = null;
	
	public interface DetectCallBack {
		public void onDetectNotify(int nCode, String strMsg);
	}
}
