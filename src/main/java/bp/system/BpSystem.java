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

/**
 * Device and system helpers for Unity: clipboard, device info, storage and memory, system alerts,
 * the launcher badge and the native exit dialog.
 */
public class BpSystem
{
	private static final String TAG = "BpSystem";
	
	private static BpSystem m_pInstance = null;
	
	public static BpSystem GetInstance()
	{
		if (m_pInstance == null)
		{
			m_pInstance = new BpSystem();
		}
		
		return m_pInstance;
	}
	
	/**
	 * Read on every call and never cached, so each call uses BpNMSCenter's current activity.
	 */
	private Activity GetActivity()
	{
		return BpNMSCenter.GetInstance().GetBaseActivity();
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Clipboard
	//----------------------------------------------------------------------------------------------------
	/**
	 * Puts plain text on the system clipboard.
	 */
	public void SetStringToClipBoard(String sString)
	{
		ClipboardManager clipboard = (ClipboardManager) GetActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// TAG is only the clip's label; the text is sString.
		clipboard.setPrimaryClip(ClipData.newPlainText(TAG, sString));
	}
	
	/**
	 * The text of the current clip, or null when the clipboard holds no text.
	 */
	public String GetStringFromClipboard()
	{
		ClipboardManager clipboard = (ClipboardManager) GetActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// No clip, a clip with no items, or a first item without text (a URI, for one) all give
		// null.
		if (!clipboard.hasPrimaryClip()) return null;
		
		ClipData clip = clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) return null;
		
		// Only the first item is read.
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
		try
		{
			StatFs stat = new StatFs(sPath);
			// getAvailableBytes exists from API 18. Below that, the long cast avoids int overflow:
			// 1,000,000 blocks × 4096 = 4,096,000,000, more than 2,147,483,647.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				return stat.getAvailableBytes();
			}
			// API 18 미만: int 값을 long으로 곱함
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		}
		catch (IllegalArgumentException e)
		{
			// 0 is returned both for a full file system and for a path StatFs rejects.
			BpNMSCenter.GetInstance().ErrorLog(TAG, "StatFs failed for " + sPath + ": " + e.getMessage());
			return 0;
		}
	}
	
	/**
	 * Memory the system reports as available (ActivityManager.MemoryInfo.availMem), in bytes.
	 */
	public long GetFreeMemorySizeBytes()
	{
		ActivityManager activityManager = (ActivityManager) GetActivity().getSystemService(Context.ACTIVITY_SERVICE);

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
		
		// Shared, removed and other states give false.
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
		// Posted to the UI thread so the method can be called off it. It returns before the dialog
		// shows.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				dialogBuilder.setTitle(BpNMSCenter.GetResString("bpsystem_ExitDialog_Title"));
				dialogBuilder.setMessage(BpNMSCenter.GetResString("bpsystem_ExitDialog_Message"));
				dialogBuilder.setPositiveButton(BpNMSCenter.GetResString("bpdialog_Confirm"),
												new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														/* 게임 종료 */
														BpNMSCenter.GetInstance().onDestroy();
														activity.finish();
													}
												});
				dialogBuilder.setNegativeButton(BpNMSCenter.GetResString("bpdialog_Cancel"),
												new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														dialog.dismiss();
													}
												});
				// Each call builds a new dialog, so two calls show two dialogs.
				dialogBuilder.create().show();
			}
		});
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Badge
	//----------------------------------------------------------------------------------------------------
	/**
	 * Sends the launcher badge broadcast (the same one BpLocalPushService sends).
	 */
	public void UpdateBadgeCount(int nCount)
	{
		Activity activity = GetActivity();
		String sPackageName = activity.getPackageName();
		// Needs a launcher activity: getLaunchIntentForPackage returns null without one, and this
		// line then throws.
		String sLauncherClassName = activity.getPackageManager().getLaunchIntentForPackage(sPackageName).getComponent().getClassName();
		
		Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		badgeIntent.putExtra("badge_count", nCount);
		badgeIntent.putExtra("badge_count_package_name", sPackageName);
		badgeIntent.putExtra("badge_count_class_name", sLauncherClassName);
		activity.sendBroadcast(badgeIntent);
	}
}
