package com.zalvovan.sample;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;

public class MainActivity extends UnityPlayerActivity
{
	/* ------------------------------------------------------- */
	// Member Variable Definition
	
	private static MainActivity m_pInstance = null;			//	Instance pointer
	protected boolean m_bActivityVisible = false;			//	Activity's visible flag
	
	/* ------------------------------------------------------- */
	// Public Interface
	
	/**
	 * Instance MainActivity
	 * @return MainActivity instance pointer
	 */
	public static MainActivity GetInstance() {
		// Null until onCreate runs; callers such as BpLocalPushService must check for null.
		return m_pInstance;
	}
	

	/**
	 * Return Activity's visible flag
	 * @return false : Activity is invisible, true : Activity is visible
	 */
	public boolean IsActivityVisible() {
		// True only between onResume and onPause; BpLocalPushService reads it to decide whether to
		// post a notification.
		return m_bActivityVisible;
	}
	
	/* ------------------------------------------------------- */
	// Override Function

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Set after super.onCreate so GetInstance only returns an activity the Unity player has
		// initialised.
		m_pInstance = this;

		// 넷마블 NMSCenter 초기화
		BpNMSCenter.GetInstance().onCreate(this, BpLocalPushService.class);

		String hashkeyvalidate = BpNMSCenter.GetResString("bpfacebook_hashkey_validate");
		// GetResString returning null would throw here, before the try block.
		if(hashkeyvalidate.equals("true")) {
			// 옵션이 true일 때만 Facebook keyhash 값을 출력
			try{
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				System.out.println("KEY PackageName : " + getPackageName());
				for (Signature signature : info.signatures) {
					// The SHA-1 digest of each signing certificate, Base64 encoded, is the key
					// hash form Facebook asks for.
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					System.out.println("KEY HASH : " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			}catch (Exception e){

			}
		}

	}
	


	@Override
	protected void onStart() {
		super.onStart();
		// 넷마블 NMSCenter onStart 호출
		BpNMSCenter.GetInstance().onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// 넷마블 NMSCenter onStop 호출
		BpNMSCenter.GetInstance().onStop();
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) 
	{
		super.onActivityResult(nRequestCode, nResultCode, data);
		// 넷마블 NMSCenter onActivityResult 호출
		BpNMSCenter.GetInstance().onActivityResult(this, nRequestCode, nResultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 넷마블 NMSCenter onDestroy 호출
		BpNMSCenter.GetInstance().onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared before forwarding so pushes arriving from here on are shown as notifications.
		m_bActivityVisible = false;
		// 넷마블 NMSCenter onPause 호출
		BpNMSCenter.GetInstance().onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set once resumed; from then on local pushes are not posted as notifications.
		m_bActivityVisible = true;
		// 넷마블 NMSCenter onResume 호출
		BpNMSCenter.GetInstance().onResume();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 넷마블 NMSCenter onNewIntent 호출
		BpNMSCenter.GetInstance().onNewIntent(intent);
	}

}
