/*
 * Wraps the platform popup object that shows web views, notices and an exit dialog. A singleton
 * holds the Popup created by InitializeMarblePop and an initialized flag set from the create
 * result. The show methods check that flag and the account login state, turn the caller's location
 * constants into platform location numbers, and call the popup on the base activity's UI thread.
 * Platform open, close, fail and reward callbacks become event codes sent to the callback bridge.
 * A show call made before initialization starts a self-initialization and reports a fail event at
 * once.
 */
package bp.nmsmarblepop;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import bp.admodule.AdInterface;
import bp.callbackbridge.CallbackBridgeForNMSMarblePop;
import bp.nmsaccount.BpNMSAccount;
import bp.nmscenter.BpNMSCenter;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

public class BpNMSMarblePop 
{
	/**
	 * Locations passed to ShowPopupView; any other value is treated like Main.
	 */
	public static final int e_BpNMSMarblePop_LocType_Main = 0x0001;
	public static final int e_BpNMSMarblePop_LocType_Event = 0x0002;
	public static final int e_BpNMSMarblePop_LocType_Etc = 0x0003;
	
	/**
	 * Locations passed to ShowNoticeView; any other value is treated like InGame.
	 */
	public static final int e_BpNMSMarblePop_NoticeLocType_Intro = 0x0001;
	public static final int e_BpNMSMarblePop_NoticeLocType_InGame = 0x0002;
	
	/**
	 * Created on the first GetInstance call, with no synchronization.
	 */
	private static BpNMSMarblePop m_pInstance = null;
	public static BpNMSMarblePop GetInstance()
    {
    	if(m_pInstance == null)
    	{
    		m_pInstance = new BpNMSMarblePop();
    	}
    	
    	return m_pInstance;
    }
	
	/**
	 * Gates ShowPopupView and ShowNoticeView; SelfInitialize's create callback sets it, true only
	 * when the platform reports success.
	 */
	private boolean m_bInitialized = false;
	public void SetInitialized(boolean bInitialized)
	{
		m_bInitialized = bInitialized;
	}
	
	/**
	 * Shared by every showWebView and showNotice call; each callback is mapped to a popup or
	 * notice event code by view type, and any other view type produces no event.
	 */
	private Popup.ShowViewListener m_showViewListener = new Popup.ShowViewListener() 
	{
		@Override
		public void onOpened(Popup.ViewType viewType) 
		{
			if(viewType == Popup.ViewType.POPUP)
			{
				CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
						BpNMSMarblePopEventType.PopupViewOpen);
			}
			else if(viewType == Popup.ViewType.NOTICE)
			{
				CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
						BpNMSMarblePopEventType.NoticeViewOpen);
			}
		}
        
        @Override
        public void onClosed(Popup.ViewType viewType) 
        {
        	if(viewType == Popup.ViewType.POPUP) 
        	{
        		CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
        				BpNMSMarblePopEventType.PopupViewClose);
        	}
        	else if(viewType == Popup.ViewType.NOTICE) 
        	{
        		CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
        				BpNMSMarblePopEventType.NoticeViewClose);
        	}
        }
        
        @Override
        public void onFailed(Popup.ViewType viewType) 
        {
        	if(viewType == Popup.ViewType.POPUP) 
        	{
        		CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
        				BpNMSMarblePopEventType.PopupViewFail);
        	}
        	else if(viewType == Popup.ViewType.NOTICE) 
        	{
        		CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
        				BpNMSMarblePopEventType.NoticeViewFail);
        	}
        }
        
        @Override
        public void onRewarded(Popup.ViewType viewType) 
        {
        	if(viewType == Popup.ViewType.POPUP) 
        	{
        		CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
        				BpNMSMarblePopEventType.PopupViewReward);
        	} 
        	else if(viewType == Popup.ViewType.NOTICE) 
        	{
        		CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
        				BpNMSMarblePopEventType.NoticeViewReward);
        	}
        }
    };
    
    /**
     * Null until the createPopup call posted by InitializeMarblePop has run on the UI thread.
     */
    private Popup m_nmsMarblePop = null;
    /**
     * The popup is assigned asynchronously, so callers such as SelfInitialize and ShowExitView
     * continue from the create listener rather than after this method returns.
     */
    public void InitializeMarblePop(final CreatePopupListener createPopupListener) 
    {
    	(BpNMSCenter.GetInstance().GetBaseActivity()).runOnUiThread(new Runnable()
		{
        	@Override
        	public void run() 
        	{
        		m_nmsMarblePop = MobilePlatform.createPopup(BpNMSCenter.GetInstance().
        				GetBaseActivity(), false, createPopupListener);
        	}
		});
    }
    
    /**
     * Shows a web view only when initialized and logged in; otherwise it sends PopupViewFail, and
     * when not initialized it first starts SelfInitialize so a later call can succeed.
     */
    public void ShowPopupView(int nLocType, boolean bIsPopup) 
    {
		if(m_bInitialized)
        {
			if(BpNMSAccount.GetInstance().IsLogined())
	        {
				int webViewLocation;
				// Example: e_BpNMSMarblePop_LocType_Event (2) becomes location 2, while an unknown
				// value such as 9 falls back to 1.
				switch(nLocType) 
				{
					case e_BpNMSMarblePop_LocType_Main:
						webViewLocation = 1;
						break;
					case e_BpNMSMarblePop_LocType_Event:
						webViewLocation = 2;
						break;
					case e_BpNMSMarblePop_LocType_Etc:
						webViewLocation = 3;
						break;
					default:
						webViewLocation = 1;
						break;
				}
				
				Popup.WebViewType type = Popup.WebViewType.FULL_SCREEN;
				// True selects the sub-screen web view, false the full-screen one.
				if(bIsPopup) 
				{
					type = Popup.WebViewType.SUB_SCREEN;
				}
				else 
				{
					type = Popup.WebViewType.FULL_SCREEN;
				}
				
				// Copied into finals because the anonymous Runnable can only capture final locals.
				final int webViewLocationFinal = webViewLocation;
				final Popup.WebViewType webViewTypeFinal = type;
				(BpNMSCenter.GetInstance().GetBaseActivity()).runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
					    {
							m_nmsMarblePop.showWebView(webViewTypeFinal,
									webViewLocationFinal, m_showViewListener);
						}
					});
	        }
			else 
			{
				if(!m_bInitialized)
				{
					SelfInitialize();
				}
				
				CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
						BpNMSMarblePopEventType.PopupViewFail);
			}
        }
		else 
		{
			if(!m_bInitialized)
			{
				SelfInitialize();
			}
			
			CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
					BpNMSMarblePopEventType.PopupViewFail);
		}
    }
	
	/**
	 * Same gating as ShowPopupView, reporting NoticeViewFail instead.
	 */
	public void ShowNoticeView(int nLocType) 
    {
		if(m_bInitialized)
        {
			if(BpNMSAccount.GetInstance().IsLogined())
	        {
				int noticeLocation;
				// Example: Intro (1) becomes 1, InGame (2) becomes 2, and any other value such as
				// 0 becomes 2.
				switch(nLocType) 
				{
					case e_BpNMSMarblePop_NoticeLocType_Intro:
						noticeLocation = 1;
						break;
					case e_BpNMSMarblePop_NoticeLocType_InGame:
						noticeLocation = 2;
						break;
					default:
						noticeLocation = 2;
						break;
				}
				
				final int noticeLocationFinal = noticeLocation;
				(BpNMSCenter.GetInstance().GetBaseActivity()).runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						m_nmsMarblePop.showNotice(noticeLocationFinal, m_showViewListener);
					}
				});
	        }
	        else
	        {
	        	if(!m_bInitialized)
				{
					SelfInitialize();
				}
	        	
	        	CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
						BpNMSMarblePopEventType.NoticeViewFail);
	        }
        }
        else
        {
        	if(!m_bInitialized)
			{
				SelfInitialize();
			}
        	
        	CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(
					BpNMSMarblePopEventType.NoticeViewFail);
        }
    }
	
	/**
	 * Does nothing until the account module is initialized. If no popup object exists yet, it
	 * creates one and calls itself again from the create callback; with a popup present it shows
	 * the exit dialog on the UI thread.
	 */
	public void ShowExitView(String sLinkUrl) 
    {
		if(BpNMSAccount.GetInstance().IsInitialized()) {
			
			BpNMSMarblePop nmsMarblePop = BpNMSMarblePop.GetInstance();
			final String sLinkUrlFinal = sLinkUrl;
			if(m_nmsMarblePop == null) 
			{
	        	nmsMarblePop.InitializeMarblePop(new CreatePopupListener() {
                    @Override
                    public void onCreate(Result result) 
                    {
                    	ShowExitView(sLinkUrlFinal);
                    }
                });	
			}
			else
			{
				(BpNMSCenter.GetInstance().GetBaseActivity()).runOnUiThread(
						new Runnable() 
				{
					@Override
					public void run() 
					{
						// A null link shows the plain exit view; otherwise the link is passed to
						// showExit.
						if(sLinkUrlFinal == null)
						{
							m_nmsMarblePop.showExit(generateCloseGameListener());
						}
						else
						{
							m_nmsMarblePop.showExit(sLinkUrlFinal, generateCloseGameListener());
						}
					}
					
					// The returned listener ends the app: it closes the exit view, shuts down the
					// ad module and the platform, sends the user to the home screen, then kills
					// the process.
					private View.OnClickListener generateCloseGameListener()  
					{
						// 종료하기 팝업 버튼으로 연결된 리스너를 추가하여 주십시오.
						return new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								m_nmsMarblePop.closeExit();
	
								// 어드모듈 종료작업
					            AdInterface.OnExit(BpNMSCenter.GetInstance().GetBaseActivity());
								
								// 마블 플랫폼 종료작업
	                            MobilePlatform.destroy(BpNMSCenter.GetInstance().GetBaseActivity());
	
	                            // 게임 종료작업
	                            Intent intent = new Intent();
                            	intent.setAction(Intent.ACTION_MAIN);
                            	intent.addCategory(Intent.CATEGORY_HOME);
                            	BpNMSCenter.GetInstance().GetBaseActivity().startActivity(intent);
	                            
                            	// The Handler uses the looper of the thread running the click, the
                            	// UI thread, so the process is killed there 200 ms after the home
                            	// intent is started.
                            	Handler handler = new Handler();
                                handler.postDelayed(new Runnable() 
                                {
                                    @Override
                                    public void run() 
                                    {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }, 200);
							}
						};
					}
        		});
			}
		}
    }
	
	/**
	 * Creates the popup and records the outcome in m_bInitialized, so after a failure the show
	 * methods keep reporting fail and retry on their next call.
	 */
	private void SelfInitialize()
	{
		BpNMSMarblePop.GetInstance().InitializeMarblePop(new CreatePopupListener() 
		{
			@Override
            public void onCreate(Result result) 
			{
				if(result.isSuccess())
				{
					BpNMSMarblePop.GetInstance().SetInitialized(true);
				}
				else
				{
					BpNMSMarblePop.GetInstance().SetInitialized(false);
				}
			}
		});
	}
}
