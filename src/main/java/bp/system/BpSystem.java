package bp.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayer;

/**
 * Device and system helpers for Unity: clipboard, device info, storage and memory, system alerts,
 * the launcher badge and the native exit dialog.
 */
public class BpSystem
{
	private static final String TAG = "BpSystem";
	
	private static BpSystem m_pInstance = null;
	
	/** The exit dialog while it is on screen, so a second request does not stack another one. */
	private AlertDialog m_exitDialog = null;
	
	public static BpSystem GetInstance()
	{
		if (m_pInstance == null)
		{
			m_pInstance = new BpSystem();
		}
		
		return m_pInstance;
	}
	
	/* BpNMSCenter의 Activity, 아직 없으면 Unity의 현재 Activity */
	private Activity GetActivity()
	{
		Activity activity = BpNMSCenter.GetInstance().GetBaseActivity();
		if (activity == null)
		{
			activity = UnityPlayer.currentActivity;
		}
		return activity;
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Clipboard
	//----------------------------------------------------------------------------------------------------
	/**
	 * Puts plain text on the system clipboard; null clears it.
	 */
	public void SetStringToClipBoard(String sString)
	{
		Activity activity = GetActivity();
		if (activity == null) return;
		
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null) return;
		
		if (sString == null)
		{
			if (Build.VERSION.SDK_INT >= 28)
			{
				clipboard.clearPrimaryClip();
			}
			else
			{
				clipboard.setPrimaryClip(ClipData.newPlainText(TAG, ""));
			}
			return;
		}
		
		clipboard.setPrimaryClip(ClipData.newPlainText(TAG, sString));
	}
	
	/**
	 * The text of the current clip, or null when the clipboard holds no text.
	 */
	public String GetStringFromClipboard()
	{
		Activity activity = GetActivity();
		if (activity == null) return null;
		
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null || !clipboard.hasPrimaryClip()) return null;
		
		ClipData clip = clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) return null;
		
		CharSequence text = clip.getItemAt(0).getText();
		return (text == null) ? null : text.toString();
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Device
	//----------------------------------------------------------------------------------------------------
	public String GetDeviceName()
	{
		return Build.MODEL;
	}
	
	public int GetAndroidVersionCode()
	{
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Bytes available to the app on the file system holding sPath; 0 when the path cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public long GetStorageFreeSpacePersistentPath(String sPath)
	{
		if (sPath == null) return 0;
		
		try
		{
			StatFs stat = new StatFs(sPath);
			if (Build.VERSION.SDK_INT >= 18)
			{
				return stat.getAvailableBytes();
			}
			// API 18 미만: int 값을 long으로 곱함
			return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		}
		catch (IllegalArgumentException e)
		{
			BpNMSCenter.GetInstance().ErrorLog(TAG, "StatFs failed for " + sPath + ": " + e.getMessage());
			return 0;
		}
	}
	
	/**
	 * Memory the system reports as available (ActivityManager.MemoryInfo.availMem), in bytes.
	 */
	public long GetFreeMemorySizeBytes()
	{
		Activity activity = GetActivity();
		if (activity == null) return 0;
		
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) return 0;
		
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
	
	/**
	 * True when external storage is mounted read-write, or also read-only when write access is
	 * not required.
	 */
	public boolean IsEnableToAccessSDCard(boolean bRequireWriteAccess)
	{
		String sState = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(sState))
		{
			return true;
		}
		
		if (!bRequireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(sState))
		{
			return true;
		}
		
		return false;
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// UI
	//----------------------------------------------------------------------------------------------------
	/**
	 * System alert titled with the app name; with bExit its confirm button closes the app.
	 */
	public void OpenSystemAlertWithMessage(String sMessage, boolean bExit)
	{
		BpNMSCenter.GetInstance().AlertPopup(BpNMSCenter.GetResString("app_name"), sMessage, bExit);
	}
	
	/**
	 * Asks whether to quit: confirm closes the app the way BpNMSCenter.AlertPopup's exit button
	 * does, cancel only closes the dialog.
	 */
	public void ShowNativeExitDialog()
	{
		final Activity activity = GetActivity();
		if (activity == null) return;
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_exitDialog != null && m_exitDialog.isShowing())
				{
					return;
				}
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				dialogBuilder.setTitle(BpNMSCenter.GetResString("bpsystem_ExitDialog_Title"));
				dialogBuilder.setMessage(BpNMSCenter.GetResString("bpsystem_ExitDialog_Message"));
				dialogBuilder.setPositiveButton(BpNMSCenter.GetResString("bpdialog_Confirm"),
												new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														/* 게임 종료 */
														m_exitDialog = null;
														BpNMSCenter.GetInstance().onDestroy();
														activity.finish();
													}
												});
				dialogBuilder.setNegativeButton(BpNMSCenter.GetResString("bpdialog_Cancel"),
												new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														m_exitDialog = null;
														dialog.dismiss();
													}
												});
				m_exitDialog = dialogBuilder.create();
				m_exitDialog.show();
			}
		});
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Badge
	//----------------------------------------------------------------------------------------------------
	/**
	 * Sends the launcher badge broadcast (the same one BpLocalPushService sends). Nothing is sent
	 * when the package has no launcher activity.
	 */
	public void UpdateBadgeCount(int nCount)
	{
		Activity activity = GetActivity();
		if (activity == null) return;
		
		String sPackageName = activity.getPackageName();
		Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(sPackageName);
		if (launchIntent == null || launchIntent.getComponent() == null)
		{
			BpNMSCenter.GetInstance().ErrorLog(TAG, "no launcher activity in " + sPackageName + ", badge not updated");
			return;
		}
		String sLauncherClassName = launchIntent.getComponent().getClassName();
		
		Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		badgeIntent.putExtra("badge_count", nCount);
		badgeIntent.putExtra("badge_count_package_name", sPackageName);
		badgeIntent.putExtra("badge_count_class_name", sLauncherClassName);
		activity.sendBroadcast(badgeIntent);
	}
}
