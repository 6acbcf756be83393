/*
 * Forwards the host activity's lifecycle calls to the platform SDK, security, ads, push, text
 * field and Google Play service modules, and holds the base activity that the other modules read
 * through GetBaseActivity. onCreate must run first: it stores the activity, reads the
 * configuration XML and string resources, and registers an SD card receiver that onDestroy
 * unregisters. SD card loss and fatal errors show a non-cancelable alert tracked in m_alertDialog,
 * so only one shows at a time. AfterLoginProcess chains setup after login and reports completion
 * through BpNMSCenterAfterLoginProcess.
 */
package bp.nmscenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import org.xmlpull.v1.XmlPullParser;

import bp.admodule.AdInterface;
import bp.googleplayservice.BpGooglePlayService;
import bp.indicator.BpIndicator;
import bp.localpush.BpLocalPush;
import bp.nmsmarblepop.BpNMSMarblePop;
import bp.nmspush.BpNMSPush;
import bp.nmssecurity.BpNMSSecurity;
import bp.system.BpSystem;
import bp.textfield.BpTextFieldManager;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

public class BpNMSCenter
{
	private static BpNMSCenter m_pInstance = null;
	
	/**
	 * Dismissing the alert on mount also clears m_alertDialog, so a later unmount can show a new
	 * one; unmount runs the card check again. The shared and removed actions it is also registered
	 * for match neither branch and are ignored.
	 */
	private BroadcastReceiver mMountReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
			{
				if (m_alertDialog != null)
				{
					m_alertDialog.dismiss();
					m_alertDialog = null;
				}
			}
			else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED))
			{
				checkSDCardMountState();
			}
		}
	};
	
	/**
	 * Null until onCreate; the resource helpers and lifecycle methods all dereference it.
	 */
	private Activity m_baseActivity = null;
	private boolean m_bLogEnable = true;
	
	private String m_sClientID = null;
	private String m_sSecretID = null;
	private String m_sSNSPlatform = null;
	private String m_sGameCode = null;
	
	/**
	 * Non-null while an alert from AlertPopup is open; AlertPopup shows nothing new while it is
	 * set.
	 */
	private AlertDialog m_alertDialog = null;
	
	public static BpNMSCenter GetInstance()
	{
		if (m_pInstance == null)
		{
			m_pInstance = new BpNMSCenter();
		}
		
		return m_pInstance;
	}
	
	public Activity GetBaseActivity()
	{
		return m_baseActivity;
	}
	
	public String GetClientID()
	{
		return m_sClientID;
	}
	
	public String GetSecretID()
	{
		return m_sSecretID;
	}
	
	public String GetSNSPlatform()
	{
		return m_sSNSPlatform;
	}
	
	public String GetGameCode()
	{
		return m_sGameCode;
	}
	
	public void onCreate(Activity activity, Class<?> localPushReceiverClass)
	{
		/* Get activity (Context) */
		m_baseActivity = activity;
		
		/* Parsing configuration xml & set the value in Java global variables */
		XmlResourceParser configurationXML = GetResXML("configuration");
		// The configuration parser, GetResString and the BpIndicator constructor all reach the
		// activity through GetBaseActivity, so m_baseActivity must already be set here.
		ParseConfigurationXML(configurationXML);
		
		/* Get ClientID & SecretID from string resources */
		m_sClientID = GetResString("bpkakao_client_id");
		m_sSecretID = GetResString("bpkakao_secret_id");
		
		// Init NMSG
		BpNMSSecurity.FirstLoadNMSG();
		
		// Init NMSPush
		BpNMSPush.GetInstance().onCreate(activity.getIntent());
		
		// LocalPush
		BpLocalPush.GetInstance().SetLocalNotificationReceiverClass(localPushReceiverClass);
		
		IntentFilter filterForSDCard = new IntentFilter();
		filterForSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filterForSDCard.addAction(Intent.ACTION_MEDIA_SHARED);
		filterForSDCard.addAction(Intent.ACTION_MEDIA_REMOVED);
		filterForSDCard.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file URI as their data, and a filter without a data scheme
		// would not match them.
		filterForSDCard.addDataScheme("file");
		activity.registerReceiver(mMountReceiver, filterForSDCard);
		
		// Init BpIndicator
		BpIndicator.GetInstance();
		
		// AdMob
		AdInterface.OnCreate(m_baseActivity);
		
		// GoogleGameService
		BpGooglePlayService.GetInstance().Initialize();
	}
	
	public void onActivityResult(Activity activity, int nRequestCode, int nResultCode, Intent intentData)
	{
		MobilePlatform.onActivityResult(activity, nRequestCode, nResultCode, intentData);
		
		BpGooglePlayService.GetInstance().onActivityResult(nRequestCode, nResultCode, intentData);
	}
	
	public void onStart()
	{
		// AdMob
		AdInterface.OnStart(m_baseActivity);
		
		// GooglePlayService
		BpGooglePlayService.GetInstance().onStart();
	}
	
	public void onStop()
	{
		// AdMob
		AdInterface.OnStop(m_baseActivity);
		
		// NMSPlatform
		MobilePlatform.onStop(m_baseActivity.getApplicationContext());
		
		// GooglePlayService
		BpGooglePlayService.GetInstance().onStop();
	}
	
	/**
	 * The backlight returns to the system default while paused; onResume switches it off again for
	 * play.
	 */
	public void onPause()
	{
		// Button Backlight back to default
		SetButtonBacklight(false);
		
		// NMSSecurity
		BpNMSSecurity.onPause();
		
		// TextField
		BpTextFieldManager.GetInstance().TextField_OnPause();
		
		// AdMob
		AdInterface.OnPause(m_baseActivity);
		
		// NMSPlatform
		MobilePlatform.onPause(m_baseActivity.getApplicationContext());
	}
	
	/**
	 * The SD card is checked on every resume, so an inaccessible card raises the exit alert even
	 * if no broadcast arrived.
	 */
	public void onResume()
	{
		// Button Backlight Off
		SetButtonBacklight(true);
		
		// NMSSecurity
		BpNMSSecurity.onResume();
		
		/* SD Card 상태 Check */
		checkSDCardMountState();
		
		// AdMob
		AdInterface.OnResume(m_baseActivity);
		
		// NMSPlatform
		MobilePlatform.onResume(m_baseActivity.getApplicationContext());
	}
	
	public void onDestroy()
	{
		// Button Backlight back to default
		SetButtonBacklight(false);
		
		// NMSSecurity
		BpNMSSecurity.onDestroy();
		
		// NMSPlatform
		MobilePlatform.destroy(m_baseActivity.getApplicationContext());
		
		// SD card receiver registered in onCreate; an exit alert may have unregistered it already
		try
		{
			m_baseActivity.unregisterReceiver(mMountReceiver);
		}
		catch (IllegalArgumentException e)
		{
		}
	}
	
	public void onNewIntent(Intent intent)
	{
		BpNMSPush.GetInstance().onNewIntent(intent);
	}
	
	public void AfterLoginProcess(final BpNMSCenterAfterLoginProcessListener processListener)
	{
		// The listener is stored before MarblePop setup starts, because the create callback
		// reports through BpNMSCenterAfterLoginProcess and would find no listener otherwise.
		BpNMSCenterAfterLoginProcess.GetInstance().SetListener(processListener);
		
		/* Initializing : NMSG */
		if (GetResString("bpnetmarbles_security_enable").equals("true"))
		{
			// Security setup runs only when the string resource equals exactly "true"; a missing
			// resource makes the lookup throw instead.
			BpNMSSecurity.InitNMSSecurity();
		}
		
		// AdMob
		AdInterface.OnLogin( GetBaseActivity() );
		
		// MarblePop 생성
		BpNMSMarblePop.GetInstance().InitializeMarblePop(new CreatePopupListener()
		{
			@Override
			public void onCreate(Result result)
			{
				// Both outcomes report true to the listener; only the MarblePop initialized flag
				// differs.
				if (result.isSuccess())
				{
					BpNMSMarblePop.GetInstance().SetInitialized(true);
					BpNMSCenterAfterLoginProcess.GetInstance().CallbackListener(true);
				}
				else
				{
					BpNMSMarblePop.GetInstance().SetInitialized(false);
					BpNMSCenterAfterLoginProcess.GetInstance().CallbackListener(true);
				}
			}
		});
	}
	
	/* Resource ID를 구해오는 함수 (String) */
	public static int GetResID(String sKey, String sType)
	{
		// getIdentifier returns 0 when no resource of that name and type exists in the app
		// package, and the getters below then throw Resources.NotFoundException.
		return GetInstance().GetBaseActivity().getResources().getIdentifier(sKey, 
																			sType, 
																			GetInstance().GetBaseActivity().getPackageName());
	}
	/* Resource ID를 이용하여 문자열을 Resource에서 읽어옴 */
	public static String GetResString(String sKey)
	{
		return GetInstance().GetBaseActivity().getResources().getString(GetResID(sKey, "string"));
	}
	/* Resource ID를 이용하여 Android Drawable을 Resource에서 읽어옴 */
	public static Drawable GetResDrawable(String sKey)
	{
		return GetInstance().GetBaseActivity().getResources().getDrawable(GetResID(sKey, "drawable"));
	}
	/* Resource ID를 이용하여 XML을 Resource에서 읽어옴 */
	public static XmlResourceParser GetResXML(String sKey)
	{
		return GetInstance().GetBaseActivity().getResources().getXml(GetResID(sKey, "xml"));
	}
	
	/* Stop Game Alert 관련 함수 */
	public void AlertPopup(final String sTitle, final String sExitMsg, final boolean bExit)
	{
		m_baseActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// A call made while an alert is open is dropped along with its title and message.
				if (m_alertDialog == null)
				{
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BpNMSCenter.GetInstance().GetBaseActivity());
					// With cancelable off, only the confirm button or a mount broadcast closes the
					// dialog.
					dialogBuilder.setMessage(sExitMsg).setCancelable(false);
					// With bExit the confirm button runs onDestroy and finishes the activity,
					// leaving m_alertDialog set; otherwise the button only clears the field so
					// later alerts can appear.
					if (bExit == true)
					{
						dialogBuilder.setPositiveButton(BpNMSCenter.GetResString("bpdialog_Confirm"),
														new DialogInterface.OnClickListener()
														{
															public void onClick(DialogInterface dialog, int id)
															{
																/* Application 완전히 종료해야 하는 경우의 Exception Error */
																BpNMSCenter.this.onDestroy();
																BpNMSCenter.GetInstance().GetBaseActivity().finish();
															}
														});
					}
					else
					{
						dialogBuilder.setPositiveButton(BpNMSCenter.GetResString("bpdialog_Confirm"),
														new DialogInterface.OnClickListener()
														{
															public void onClick(DialogInterface dialog, int id)
															{
																m_alertDialog = null;
															}
														});
					}
					m_alertDialog = dialogBuilder.create();
					m_alertDialog.setTitle(sTitle);
					m_alertDialog.show();
				}
			}
		});
	}
	
	public void DebugLog(String sTag, String sValue)
	{
		// Tag and message get the same prefix; output is gated by m_bLogEnable, which starts true
		// and is not changed in this class.
		if (m_bLogEnable) Log.d("KDM " + sTag, "KDM " + sValue);
	}
	public void ErrorLog(String sTag, String sValue)
	{
		if (m_bLogEnable) Log.e("KDM " + sTag, "KDM " + sValue);
	}
	
	/* 게임플레이중 단말기의 Physical Button Backlight 설정을 위한 함수 */
	private void SetButtonBacklight(boolean bInGame)
	{
		Window win = m_baseActivity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (bInGame)
		{
			// 0.0f switches the hardware button backlight off during play; -1.0f restores the
			// window default and leaves it to the system.
			winParams.buttonBrightness = 0.0f;
		}
		else
		{
			winParams.buttonBrightness = -1.0f;
		}
		win.setAttributes(winParams);
	}
	
	/* Parsing configuration xml & set the value in Java global variables */
	private void ParseConfigurationXML(XmlResourceParser configurationXML)
	{
		try
		{
			if (configurationXML != null)
			{
				String sTagName = null;
				int eventType = configurationXML.getEventType();
				
				// The name of the last start tag is remembered, and a text event is stored when
				// that name is gameCode or sign, e.g. text inside a sign element becomes
				// m_sSNSPlatform. An exception stops parsing and keeps the values already read.
				while (XmlPullParser.END_DOCUMENT != eventType)
				{
		            if (XmlPullParser.START_TAG == eventType)
		            {
		                sTagName = configurationXML.getName();
		            }
		            else if (XmlPullParser.TEXT == eventType)
		            {
		                if (sTagName.equals("gameCode"))
		                {
		                	m_sGameCode = configurationXML.getText();
		                }
		                else if (sTagName.equals("sign"))
		                {
		                	m_sSNSPlatform = configurationXML.getText();
		                }
		            }
		            eventType = configurationXML.next();
		        }
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void checkSDCardMountState()
	{
		// An inaccessible card raises the exit alert, whose confirm button finishes the activity.
		if (!BpSystem.GetInstance().IsEnableToAccessSDCard(true))
		{
			AlertPopup(GetResString("bpsystem_DiskUnmount_Alert"), GetResString("bpsystem_DiskUnmount_problem"), true);
		}
	}
}
