/*
 * Exposes device and system helpers to the game side, forwarding each call to the BpSystem
 * singleton. Only the clipboard write is posted to the UI thread; every other call runs on the
 * calling thread.
 */
package bp.bridge;

import bp.system.BpSystem;

import com.unity3d.player.UnityPlayer;

public class BridgeForSystem 
{
	/**
	 * Returns true as soon as the write is queued, before the Runnable has run, so the result
	 * never reports whether the clipboard was set; sString is final so the Runnable can capture
	 * it.
	 */
	public static boolean SetStringToClipBoard(final String sString)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				BpSystem.GetInstance().SetStringToClipBoard(sString);
			}
		});
		return true;
	}
	
	public static String GetStringFromClipboard() 
    {	
    	return BpSystem.GetInstance().GetStringFromClipboard();
    }
	
	public static String GetDeviceName()
	{
		return BpSystem.GetInstance().GetDeviceName();
	}
	
	public static int GetAndroidVersionCode()
	{
		return BpSystem.GetInstance().GetAndroidVersionCode();
	}
	
	public static long GetStorageFreeSpacePersistentPath(String sPersistantPath)
	{
		return BpSystem.GetInstance().GetStorageFreeSpacePersistentPath(sPersistantPath);
	}
	
	public static long GetFreeMemorySizeBytes()
	{
		return BpSystem.GetInstance().GetFreeMemorySizeBytes();
	}
	
	public static void OpenSystemAlertWithMessage(String sExitMsg, boolean bExit)
	{
		BpSystem.GetInstance().OpenSystemAlertWithMessage(sExitMsg, bExit);
	}
	
	public static boolean IsEnableToAccessSDCard(boolean requireWriteAccess)
	{
		return BpSystem.GetInstance().IsEnableToAccessSDCard(requireWriteAccess);
	}
	
	public static void UpdateBadgeCount(int nCount)
	{
		BpSystem.GetInstance().UpdateBadgeCount(nCount);
	}
	
	public static void ShowNativeExitDialog()
	{
		BpSystem.GetInstance().ShowNativeExitDialog();
	}
}
