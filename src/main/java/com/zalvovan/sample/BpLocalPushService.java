package com.zalvovan.sample;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

/**
 * Shows a local notification only when the Unity activity is absent, not created or not visible;
 * otherwise the broadcast is dropped.
 */
public class BpLocalPushService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Null 포인터 예외 처리
		if(context == null || intent == null) return;
		
		// Main Activity가 생성되지 않았거나 Main Activity가 비활성 상태 일 때
		if(UnityPlayer.currentActivity == null ||
				MainActivity.GetInstance() == null || 
				MainActivity.GetInstance().IsActivityVisible() == false ) {
			WakeLock wakelock = null;
			try {
				// ---------------------------------------------------- //
				// 1. 리소스 확인
				
				// 현재 어플리케이션의 앱이름 가져오기
				int nAppNameResID = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
				// Without an app_name string there is no notification title, so nothing is shown.
				if(nAppNameResID == 0) return;
				
				
				// 푸시 아이콘 설정
				int iconResId = context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName());
				// A notification needs a small icon; a missing push_icon drawable aborts before
				// the wake lock is taken.
				if(iconResId == 0)
					return;

				
				// CPU Wake Lock 상태로 변경
				wakelock = createAndAcquireCpuWakeLock(context);
				
				
				// ---------------------------------------------------- //
				// 2. Notification 속성값 설정
				
				// 어플리케이션 이름 반환 
				String sAppName = context.getResources().getString(nAppNameResID);
				// Push로 수신한 Message에 대한 파라미터 처리 
				Bundle pushdata = intent.getExtras();
				// getExtras can return null, which throws here; the catch below swallows it, no
				// notification is shown and the wake lock is still released.
				String pushMsg      = pushdata.getString("alarm_message");
				// Without local_notification_id every such notification shares id -1, so each one
				// replaces the previous.
				int pushId          = pushdata.getInt("local_notification_id",-1);
				// Missing badgecount defaults to 0.
				int nBadgeCount			= pushdata.getInt("badgecount");

				
				//앱 아이콘에 Badge 표시 설정
				String packageName = context.getPackageName();
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity, and that throws into the catch.
				String launcherClassName = context.getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
				Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				badgeIntent.putExtra("badge_count", nBadgeCount);
				badgeIntent.putExtra("badge_count_package_name", packageName);
				badgeIntent.putExtra("badge_count_class_name", launcherClassName);
				context.sendBroadcast(badgeIntent);
				
				// Notification Manager 생성
				NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				// Main Activity 클래스에 생성될 인텐트 설정
				Intent i = new Intent(context, MainActivity.class);
				// With a live Unity activity the existing one is brought forward; otherwise a new
				// task is required to start from a receiver context.
				if(UnityPlayer.currentActivity != null)
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				else 
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				// PendingIntent 생성 및 알림 클릭 시 보여질 Activity 설정
				PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
				
				
				// ---------------------------------------------------- //
				// 3. Notification 인스턴스 생성
				Notification noti = new NotificationCompat.Builder(context.getApplicationContext())
				.setContentTitle(sAppName)
				.setContentText(pushMsg)
				.setSmallIcon(iconResId)
				.setContentIntent(pi)
				.build();
				
				noti.number = nBadgeCount;
				noti.defaults = Notification.DEFAULT_ALL;
				// Assignment replaces any flags the builder set; only auto-cancel remains.
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				
				
				// ---------------------------------------------------- //
				// 4. Notification 전달 처리	
				notiManager.notify(pushId, noti);
				
			} catch(Exception e ) {
				// 예외 처리
				e.printStackTrace();
			} finally {
				if(wakelock != null) {
					// CPU Wake Lock 반환 
					wakelock.release();
				}
			}
		}
	}
	
	/* ------------------------------------------------------- */
	// Private Function
	
	private WakeLock createAndAcquireCpuWakeLock(Context context) {
		// The tag only labels the lock; it has no effect on behaviour.
		String lockName = "hello";
		
		// CPU Wake Lock 인스턴스 생성
		PowerManager pmanager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// Despite the names, these flags turn the screen on and keep it bright until release, not
		// just the CPU.
		WakeLock wakelock = pmanager.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP|
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK|
				PowerManager.ON_AFTER_RELEASE,
				lockName
				);

		// CPU Wake Lock 설정
		wakelock.acquire();
		
		// 생성된 CPU Wake Lock 반환
		return wakelock;
	}
}
