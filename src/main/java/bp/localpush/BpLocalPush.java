/*
 * Schedules and cancels one-shot local notifications through AlarmManager, broadcasting to a
 * receiver class that must be set beforehand with SetLocalNotificationReceiverClass. Register and
 * cancel convert the caller's ID the same way and use it as the PendingIntent request code, so
 * cancelling with the same ID finds the alarm that was registered. Work with the alarm service
 * runs on the Unity activity's UI thread.
 */
package bp.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class BpLocalPush
{
	private static BpLocalPush m_pInstance = null;
	
	/**
	 * Receiver component for every notification Intent; it is null until set, and both register
	 * and cancel build their Intents from it.
	 */
	private Class<?> m_localNotiReceiverClass = null;
	
	public static BpLocalPush GetInstance()
	{
		if (m_pInstance == null)
		{
			m_pInstance = new BpLocalPush();
		}
		
		return m_pInstance;
	}
	
	public void SetLocalNotificationReceiverClass(Class<?> cls)
	{
		m_localNotiReceiverClass = cls;
	}
	
	public void RegistLocalNotification(int nNotificationID, int nDelaySecond, final String sMessage, final int nBadgeCount)
	{
		final int convertedNotificationID = getConvertLocalNotificationID( nNotificationID );
		
		// The fire time is fixed on the calling thread, e.g. a delay of 60 seconds gives now plus
		// 60000 ms, so a wait in the UI-thread queue does not shift it.
		final Calendar refCalendar = Calendar.getInstance();
		refCalendar.setTimeInMillis(System.currentTimeMillis());
		refCalendar.add(Calendar.SECOND, nDelaySecond);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// Local Push Scheduling
				AlarmManager refAlarmManager = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
				Intent refIntent = new Intent(UnityPlayer.currentActivity, m_localNotiReceiverClass);
				refIntent.putExtra("alarm_message", sMessage);
				refIntent.putExtra("local_notification_id", convertedNotificationID);
				refIntent.putExtra("badgecount", nBadgeCount);
				// FLAG_UPDATE_CURRENT makes registering the same ID again replace the extras of
				// the existing PendingIntent, and set then replaces that alarm instead of adding a
				// second one.
				PendingIntent refPendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), convertedNotificationID, refIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				refAlarmManager.set(AlarmManager.RTC_WAKEUP, refCalendar.getTimeInMillis(), refPendingIntent);
			}
		});
	}
	
	public void CancelRegisteredLocalNotification(int nNotificationID)
	{
		final int convertedNotificationID = getConvertLocalNotificationID( nNotificationID );
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	AlarmManager refAlarmManager = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
            	Intent updateServiceIntent = new Intent(UnityPlayer.currentActivity, m_localNotiReceiverClass);
                // FLAG_NO_CREATE returns null when no matching PendingIntent exists; matching
                // ignores extras, so this bare Intent still finds one created with message and
                // badge extras.
                PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), convertedNotificationID, updateServiceIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT );
                
                if( pendingUpdateIntent != null )
                {
	                try
	                {
	                	refAlarmManager.cancel(pendingUpdateIntent);
	                }
	                catch (Exception e)
	                {
	                    Log.e("CancelRegisteredLocalNotificationsAll", "AlarmManager update was not canceled. " + e.toString());
	                }
                }
            }
        });

	}
	
	private int getConvertLocalNotificationID(int nNotificationID)
	{
		// Adds 2 to the caller's ID, e.g. 5 becomes request code 7; register and cancel both
		// depend on this shared mapping.
		return nNotificationID + 2;
	}
}
