/*
 * Wraps the MobilePlatform SDK's account, friend and sharing calls behind one lazily created
 * instance, and reports outcomes as BpNMSAccountEventType values through
 * CallbackBridgeForNMSAccount rather than as return values. Each Request_ method posts its work to
 * the base activity's UI thread obtained from BpNMSCenter and starts an asynchronous SDK call;
 * most flows post the SDK result back to the UI thread before changing state or firing events. The
 * sign-in flows store the user key, pin ID and token, run BpNMSCenter.AfterLoginProcess, and only
 * then mark the session logged in; logout, Kakao unregister and Facebook channel disconnect clear
 * those fields again. Many methods are gated on BpNMSCenter.GetSNSPlatform(): the Kakao and
 * Facebook calls do nothing on other platforms, and the _forNMS calls return early on kakao. The
 * send, post and invite methods check the logged-in flag first and fail at once when it is false.
 */
package bp.nmsaccount;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import bp.callbackbridge.CallbackBridgeForNMSAccount;
import bp.nmscenter.BpNMSCenter;
import bp.nmscenter.BpNMSCenterAfterLoginProcessListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.DisconnectFromChannelListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the session state for one account and exposes the SDK operations as fire-and-forget
 * Request_ methods; results come back through bridge events or log lines, never as return values.
 */
public class BpNMSAccount
{
	// instance.
	private static BpNMSAccount m_pInstance = null;
	
	// current userkey.
	private String m_sCurrentUserKey = null;
	
	// current pinID.
	private String m_sCurrentPinID = null;
	
	// user token.
	private String m_sUserToken = null;
	
	// current logined ?
	private boolean m_bLogined = false;
	
	// had initialized at least one time ?
	private boolean m_bInitialized = false;
	
	// get instance.
	public static BpNMSAccount GetInstance()
	{
		// Creates the instance on first use; later calls return the same object, so state set
		// through one reference, such as the user key, is visible through all others.
		if(m_pInstance == null)
		{
			m_pInstance = new BpNMSAccount();
		}
		
		return m_pInstance;
	}
	
	// set current userkey.
	public void SetCurrentUserKey(String sCurrentUserKey)
	{
		// The setters overwrite without validation; null is accepted and is how logout, unregister
		// and disconnect clear each value.
		m_sCurrentUserKey = sCurrentUserKey;
	}
	
	// set current pinID.
	public void SetCurrentPinID(String sCurrentPinID)
	{
		m_sCurrentPinID = sCurrentPinID;
	}
	
	// set user token.
	public void SetUserToken(String sUserToken)
	{
		m_sUserToken = sUserToken;
	}
	
	// get current userkey.
	public String GetCurrentUserKey()
	{
		return m_sCurrentUserKey;
	}
	
	// get current pinID.
	public String GetCurrentPinID()
	{
		return m_sCurrentPinID;
	}

	// get user token.
	public String GetUserToken()
	{
		return m_sUserToken;
	}
	
	// whether had initialized at least one time ?
	public boolean IsInitialized()
	{
		return m_bInitialized;
	}
	
	// whether currently logined ?
	public boolean IsLogined()
	{
		return m_bLogined;
	}
	
	// *****************************  API(s) ***********************************//
		
	public void Request_Initialize()
	{
		// Runs the SDK initialize on the base activity's UI thread: runOnUiThread executes at once
		// when already on that thread and queues the runnable otherwise, so this method can return
		// before the result is known.
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
              // The try covers only the synchronous start of MobilePlatform.initialize; an
              // exception thrown while starting the call reports Initialize_Fail without data,
              // while anything thrown later inside the posted result handler is outside this
              // block.
              try
              {
            	  MobilePlatform.initialize(BpNMSCenter.GetInstance().GetBaseActivity(), new InitializeListener() 
            	  {
            		  @Override
            		  public void onInitialized(final Result result) 
          			{
            			  Activity pActivity = BpNMSCenter.GetInstance().GetBaseActivity();
            			  
            			  // The result is handled in a second posted runnable so the flag update
            			  // and the bridge callback run on the UI thread, whichever thread the SDK
            			  // used to call onInitialized.
            			  pActivity.runOnUiThread(new Runnable()
                          {
                              @Override
                              public void run()
                              {
                            	  if(result.isSuccess())
                            	  {
                            		  // The flag is set before the success event fires, so a
                            		  // handler of Initialize_Success that calls IsInitialized()
                            		  // already sees true.
                            		  m_bInitialized = true;
                            		  CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.Initialize_Success);
                            	  }
                            	  else
                            	  {
                    					// A failed result forwards the SDK's numeric response and
                    					// message with the event, so the caller sees the SDK's own
                    					// code rather than a code of this class.
                    					CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.Initialize_Fail, result.getResponse(), result.getMessage());
                            	  }
                              }
                          });
          			  }
            	  });
              }
              catch(Exception e)
              {
            	  e.printStackTrace();
            	  // Exceptions raised while starting the call become a plain failure event with no
            	  // code or message attached.
            	  CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.Initialize_Fail);
              }
            }
		});
	}
	
	public void Request_AutoSignIn()
	{
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// persistedSignIn takes only the activity and listener, with no platform argument;
            	// the numeric response in its result decides which AutoSignIn event is reported.
            	MobilePlatform.persistedSignIn(BpNMSCenter.GetInstance().GetBaseActivity(), new SignInListener() 
      			{
            		@Override
            		public void onSignIn(final Result result, final String userKey) 
            		{
            			
            			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                            	int nResponse = result.getResponse();
                            	
                            	// Response 0 is success; the listed non-zero codes map to
                            	// particular failure events, and for 77825 and any unlisted code
                            	// the event also depends on the platform. Example: 77825 on kakao
                            	// gives AutoSignIn_Fail_NeedAccountSignIn and on facebook
                            	// AutoSignIn_Fail_NoAccount; an unlisted code such as 5 gives
                            	// NeedAccountSignIn on kakao and plain AutoSignIn_Fail elsewhere.
                            	switch(nResponse)
                            	{
	                            	case 0:
	                            	{	
	                            		// User key, pin ID and token are stored before
	                            		// AfterLoginProcess starts, so they are already set while
	                            		// it runs and when the success event fires.
	                            		SetCurrentUserKey(userKey);
	                            		SetCurrentPinID(MobilePlatform.getPinId());
	                            		SetUserToken(MobilePlatform.getUserToken());
	                            		
	                            		
	                            		// The logged-in flag and the success event wait for
	                            		// AfterLoginProcess to call back, so IsLogined() stays
	                            		// false until that processing finishes.
	                            		BpNMSCenter.GetInstance().AfterLoginProcess(new BpNMSCenterAfterLoginProcessListener() 
	                                    {
	                                          public void onProcessComplete(boolean bResult) 
	                                          {
	                                        	  m_bLogined = true;
	                                        	  CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.AutoSignIn_Success);
	                                          }
	                                    });
	                            		
	                            		break;
	                            	}
	                            	case 77825:
	                            	{
	                            		// The break inside the if ends this case, so the NoAccount
	                            		// event below is sent only on platforms other than kakao.
	                            		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao"))
	                            		{
	                            			CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.AutoSignIn_Fail_NeedAccountSignIn, nResponse, result.getMessage());
	                            			break;
	                            		}
	                            		CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.AutoSignIn_Fail_NoAccount, nResponse, result.getMessage());
	                            		break;
	                            	}
	                            	// This code and the next two map to fixed events on every
	                            	// platform; each failure event carries the raw response and
	                            	// the SDK message.
	                            	case 98305:
	                            	{
	                            		CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.AutoSignIn_Fail_NeedAccountSignIn, nResponse, result.getMessage());
	                            		break;
	                            	}
	                            	case 98306:
	                            	{
	                            		CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.AutoSignIn_Fail_NoAccount, nResponse, result.getMessage());
	                            		break;
	                            	}
	                            	case 98307:
	                            	{
	                            		CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.AutoSignIn_Fail_NeedDeviceSignIn, nResponse, result.getMessage());
	                            		break;
	                            	}
	                            	default:
	                            	{
                            			// The kakao branch applies the same rule as 77825 to every
                            			// unlisted code: on kakao any unrecognised failure asks
                            			// for an account sign-in.
                            			if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao"))
                            			{
                    						CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.AutoSignIn_Fail_NeedAccountSignIn, nResponse, result.getMessage());
                    						break;
                            			}
                            			CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.AutoSignIn_Fail, nResponse, result.getMessage());
	                            		break;
	                            	}
                            	}
                            }
                        });
            			
            		}
      			});
            	
            }
		});
	}
	
	public void Request_AccountSignIn()
	{
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// This signIn overload receives the platform string from BpNMSCenter, while
            	// Request_DeviceSignIn uses the overload without it; only response 0 counts as
            	// success, and any other code reports AccountSignIn_Fail with the code and
            	// message.
            	MobilePlatform.signIn(BpNMSCenter.GetInstance().GetSNSPlatform(), BpNMSCenter.GetInstance().GetBaseActivity(), new SignInListener() 
      			{
            		@Override
            		public void onSignIn(final Result result, final String userKey) 
            		{
            			
            			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                            	if(result.getResponse() == 0)
                            	{
	                            	SetCurrentUserKey(userKey);
            						SetCurrentPinID(MobilePlatform.getPinId());
            						SetUserToken(MobilePlatform.getUserToken());
            						
            						
            						// As in auto sign-in, IsLogined() turns true and
            						// AccountSignIn_Success fires only once AfterLoginProcess
            						// calls back, after the session fields have been stored.
            						BpNMSCenter.GetInstance().AfterLoginProcess(new BpNMSCenterAfterLoginProcessListener() 
            	   				     {
            	   					 		public void onProcessComplete(boolean bResult) 
            	   					 		{
            	   					 			m_bLogined = true;
            	   					 			CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.AccountSignIn_Success);
            	   					 		}
            	   						});

                            	}
                            	else
                            	{
            						CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.AccountSignIn_Fail,
            								result.getResponse(), result.getMessage());
                            	}
                            }
                        });
            		}
      			});
            }
		});
	}
	
	public void Request_DeviceSignIn()
	{
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// Omits the platform argument of signIn; apart from that the flow matches
            	// Request_AccountSignIn and differs only in reporting the DeviceSignIn events.
            	MobilePlatform.signIn(BpNMSCenter.GetInstance().GetBaseActivity(), new SignInListener() 
      			{
            		@Override
            		public void onSignIn(final Result result, final String userKey) 
            		{
            			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                            	if(result.getResponse() == 0)
                            	{
            						SetCurrentUserKey(userKey);
            						SetCurrentPinID(MobilePlatform.getPinId());
            						SetUserToken(MobilePlatform.getUserToken());
            						
            						BpNMSCenter.GetInstance().AfterLoginProcess(new BpNMSCenterAfterLoginProcessListener() 
            	   				     {
            	   					 		public void onProcessComplete(boolean bResult) 
            	   					 		{
            	   					 			m_bLogined = true;
            	   					 			CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.DeviceSignIn_Success);
            	   					 		}
            	   						});
                            	}
                            	else
                            	{
            						CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.DeviceSignIn_Fail,
            								result.getResponse(), result.getMessage());
                            	}
                            }
                        });

            		}
      			});
            }
		});
	}
	
	public void Request_GuestLogin()
	{
		// Posted to the UI thread like the other requests, so the failure reaches the bridge on
		// that thread; -500 is the same code this class uses for its own not-logged-in failures.
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// guest sign-in is not available on Android.
            	CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.GuestLogin_Fail, -500, "Cannot Guest Login in Android");
            }
		});
	}
	
	public void Request_Logout()
	{
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// Session fields are cleared only when the sign-out response is 0; on failure the
            	// key, pin ID, token and logged-in flag keep their values and Logout_Fail carries
            	// the SDK code.
            	MobilePlatform.signOut(BpNMSCenter.GetInstance().GetBaseActivity(), new SignOutListener() 
      			{
            		@Override
            		public void onSignOut(final Result result) 
            		{
            			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                            	if(result.getResponse() == 0)
                            	{
                            		// Clearing happens before Logout_Success fires, so handlers of
                            		// that event already read null identifiers and IsLogined()
                            		// false.
                            		SetCurrentUserKey(null);
                            		SetCurrentPinID(null);
                            		SetUserToken(null);
                            		m_bLogined = false;
                            		
        							CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.Logout_Success);
                            	}
                            	else
                            	{
        							CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.Logout_Fail,
        									result.getResponse(), result.getMessage());
                            	}
                            }
                        });
            		} 
      			});
            }
		});
	}

	public void Request_GetUserToken()
	{
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
                // Reads the token synchronously on the UI thread and reports only to the log, not
                // through the bridge; the new value is visible through GetUserToken() once this
                // runnable has run.
                String sUserToken = MobilePlatform.getUserToken();
                
                if(sUserToken != null)
                {
                	SetUserToken(sUserToken);
                	BpNMSCenter.GetInstance().DebugLog("BpNMSAccount", "GetUserToken Success");
                }
                else
                {
                	BpNMSCenter.GetInstance().ErrorLog("BpNMSAccount", "GetUserToken Failed");
                }
            }
		});
	}

	public void Request_GetPinID()
	{
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// Same pattern as Request_GetUserToken: a non-null pin ID replaces the stored one
            	// and is logged, while null leaves the stored one in place and logs an error.
            	String sPinID = MobilePlatform.getPinId();
                
                if(sPinID != null)
                {
                	SetCurrentPinID(sPinID);
                	BpNMSCenter.GetInstance().DebugLog("BpNMSAccount", "Request_GetPinID Success : " + sPinID);
                }
                else
                {
                	BpNMSCenter.GetInstance().ErrorLog("BpNMSAccount", "Request_GetPinID Failed");
                }

            }
		});
	}

	public void Request_Unregister_forKakao()
	{
		// Unless the platform is kakao this method does nothing, not even a failure event.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao"))
		{
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
					// KAKAO_UNREGISTER is called with no parameter bundle and no extra object; its
					// outcome arrives as a JSONObject instead of a Result, and is handled directly
					// in the listener without reposting to the UI thread.
					MobilePlatform.execute(BpNMSCenter.GetInstance().GetBaseActivity(), MobilePlatform.FunctionCode.KAKAO_UNREGISTER, null, null, new ExecuteListener() {
						@Override
						public void onCompleted(JSONObject result) 
						{
							// A null JSON result reports failure without data and leaves the
							// session fields untouched.
							if (result == null) 
							{
								CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.Unregister_forKakao_Fail);
								return;
							}
							
							// when the kakao is failed, it has error code and error message.
							int nResponse = result.optInt("response", -500);
							// A missing response key defaults to -500, so a result without it
							// takes the failure branch.
							if(nResponse == 0)
							{
								// On success the logged-in flag and all stored identifiers are
								// cleared before Unregister_forKakao_Success fires.
								m_bLogined = false;
								SetCurrentUserKey(null);
								SetCurrentPinID(null);
								SetUserToken(null);
								
	    						CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.Unregister_forKakao_Success);
							}
							else
							{
								// The error code prefers status, then kakaoStatus, then the
								// response itself. Example: {"response":3,"message":"x"} has
								// neither key, so status reads -1, kakaoStatus falls back to 3,
								// and the event carries 3 and "x". A status that is literally -1
								// is treated the same as a missing one.
								int nKakaoStatus = result.optInt("status", -1);
	    						if(nKakaoStatus == -1) { nKakaoStatus = result.optInt("kakaoStatus", nResponse); }
	    							
	    						String sKakaoErrorMessage = result.optString("message","Unknown Error.");
	    						CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.Unregister_forKakao_Fail, nKakaoStatus, sKakaoErrorMessage);
							}
						}
					});
				}
			});
		}
	}
	
	public void Request_DisconnectChannel_ForFB()
	{
		// Runs only on the facebook platform; on any other it returns without an event.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
					// Unlike the sign-in and logout flows, this listener handles the result
					// directly instead of posting it back to the UI thread, so the field updates
					// and events run on whichever thread the SDK uses for the callback.
					MobilePlatform.disconnectFromCannel("facebook", new DisconnectFromChannelListener()
					{
						@Override
						public void onDisconnected(Result result) 
						{
							if(result.getResponse() == 0)
							{
								m_bLogined = false;
								SetCurrentUserKey(null);
								SetCurrentPinID(null);
								SetUserToken(null);
								
	    						CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.DisconnectChannel_forFB_Success);
							}
							else
							{
	    						CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.DisconnectChannel_forFB_Fail,
	    								result.getResponse(), result.getMessage());
							}
						}
					});
				}
			});
		}
	}
	
	// ******** only NMS ********//
	public void Request_SignUp_forNMS()
	{
		// Each _forNMS request returns silently on kakao; on any other platform it posts its SDK
		// call to the UI thread.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
				MobilePlatform.signUp(BpNMSCenter.GetInstance().GetBaseActivity(), new SignUpListener() 
				{
					@Override
					public void onSignUp(final Result result, final String sUserKey) 
					{
						if(result.getResponse() == 0)
						{
							
						}
						else
						{
							result.getResponse();
						}
					}
				});
			}
		});
	}
		
	public void Request_ModifyID_forNMS()
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		// Same kakao guard and UI-thread posting as Request_SignUp_forNMS; here the
        		// outcome is read through result.isSuccess() rather than the numeric response.
        		MobilePlatform.modifyId(BpNMSCenter.GetInstance().GetBaseActivity(), new ModifyIdListener()
        		{
					@Override
					public void onModified(Result result) 
					{
						if(result.isSuccess())
						{
						}
						else
						{
						}
					}
        		});
			}
		});
	}
	
	public void Request_ModifyPassword_forNMS()
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		// Follows the same guard, posting and isSuccess() check as
        		// Request_ModifyID_forNMS, with the password listener.
        		MobilePlatform.modifyPassword(BpNMSCenter.GetInstance().GetBaseActivity(), new ModifyPasswordListener() 
        		{
					@Override
					public void onModified(Result result) 
					{
						if(result.isSuccess())
						{
						}
						else
						{
						}
					}
        		});
			}
		});
	}

	public void Request_ModifyPhoneNumber_forNMS()
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		// Follows the same guard, posting and isSuccess() check as
        		// Request_ModifyID_forNMS, with the phone-number listener.
        		MobilePlatform.modifyPhoneNumber(BpNMSCenter.GetInstance().GetBaseActivity(), new ModifyPhoneNumberListener() 
        		{
					@Override
					public void onModified(Result result) 
					{
						if(result.isSuccess())
						{
						}
						else
						{
						}
					}
        		});
			}
		});
	}
	
	public void Request_AddEveryNMID_forNMS()
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		// setUser is called with 0 here; Request_AddPhoneNum_forNMS and
        		// Request_AddFacebookAccount_forNMS call the same method with 1 and 2, and the
        		// three methods differ only in that argument.
        		MobilePlatform.setUser(BpNMSCenter.GetInstance().GetBaseActivity(), 0, new SetUserListener()
        		{
					@Override
					public void onCompleted(Result result) 
					{
						if(result.isSuccess())
						{

						}
						else
						{
							result.getResponse();
						}
					}
        		});
			}
		});
	}

	public void Request_AddPhoneNum_forNMS()
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		// Identical to Request_AddEveryNMID_forNMS except for the argument 1 passed to
        		// setUser.
        		MobilePlatform.setUser(BpNMSCenter.GetInstance().GetBaseActivity(), 1, new SetUserListener()
        		{
					@Override
					public void onCompleted(Result result) 
					{
						if(result.isSuccess())
						{

						}
						else
						{
							result.getResponse();
						}
					}
        		});
			}
		});
	}
	
	public void Request_AddFacebookAccount_forNMS()
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		// Identical to Request_AddEveryNMID_forNMS except for the argument 2 passed to
        		// setUser.
        		MobilePlatform.setUser(BpNMSCenter.GetInstance().GetBaseActivity(), 2, new SetUserListener()
        		{
					@Override
					public void onCompleted(Result result) 
					{
						if(result.isSuccess())
						{

						}
						else
						{
							result.getResponse();
						}
					}
        		});
			}
		});
	}
	
	public void Request_GetUserInfo()
	{
		// The facebook path goes through the channel user call. Both paths report
		// GetMyUserInfo_Success and GetMyUserInfo_Fail, so callers handle them the same way.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{
			// The delegate checks the platform again itself and posts its own UI-thread work, so
			// nothing is posted here.
			Request_GetChannelUserInfo_forFB();
		}
		else
		{
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
					// Success is judged by isSuccess(); a successful result with a null user is
					// still reported as GetMyUserInfo_Fail, with no error data, after an error log
					// line.
					MobilePlatform.getUser(BpNMSCenter.GetInstance().GetBaseActivity(), new UserListener() {
						@Override
						public void onReceiveUser(Result result, User user) {
							if (result.isSuccess()) {
								if (user == null) {
									BpNMSCenter.GetInstance().ErrorLog("BpNMSAccount", "RequestGetUserInfo : User is null");
									CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.GetMyUserInfo_Fail);
								} else {
									// On success the User object itself goes to the bridge through
									// a dedicated method instead of an event type.
									CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForGetUserInfo(user);
								}
							} else {
								CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.GetMyUserInfo_Fail,
										result.getResponse(), result.getMessage());
							}
						}
					});
				}
			});
		}
	}
	
	public void Request_GetFriendsInfo()
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{
			// Facebook friends come from the channel buddy list instead of getBuddyList; both
			// paths report GetFriendsInfo_Fail on failure but hand their data to different bridge
			// success methods.
			Request_GetChannelFriendsInfo_forFB();
		}
		else
		{
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
					// As with getUser, a successful but null buddy list counts as failure,
					// reported without data after logging.
					MobilePlatform.getBuddyList(BpNMSCenter.GetInstance().GetBaseActivity(), new BuddyListListener() 
					{
						@Override
						public void onReceiveBuddyList(final Result result, final BuddyList buddylist) 
					    {
							if(result.isSuccess())
							{
								if(buddylist == null)
								{
									BpNMSCenter.GetInstance().ErrorLog("BpNMSAccount", "RequestGetFriendsInfo : buddylist is null");
									CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.GetFriendsInfo_Fail);
								}
								else
								{
									CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForGetFriendsInfo(buddylist);
								}
							}
							else
							{
								CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.GetFriendsInfo_Fail,
										result.getResponse(), result.getMessage());
							}
					    }
					});
				}
			});
		}

	}
		
	public void Request_GetChannelUserInfo_forFB()
	{
		// Runs only on facebook; on other platforms, including when called directly rather than
		// through Request_GetUserInfo, it returns with no event.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
	    			// The listener has two onReceiveChannelUser overloads; only the ChannelUser
	    			// one reaches the bridge, while the JSONObject one only evaluates isSuccess().
	    			MobilePlatform.getChannelUser(BpNMSCenter.GetInstance().GetBaseActivity(), new ChannelUserListener()
	    			{
						@Override
						public void onReceiveChannelUser(Result result, JSONObject channelUser) 
						{
							result.isSuccess();
						}

						@Override
						public void onReceiveChannelUser(final Result result, final ChannelUser channelUser) 
						{
							// Failures reuse GetMyUserInfo_Fail, matching the non-facebook path of
							// Request_GetUserInfo, and a successful null channel user is reported
							// without data.
							if(result.isSuccess()) 
							{
								if(channelUser == null)
								{
									CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.GetMyUserInfo_Fail);
								}
								else
								{
									CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForGetChannelUserInfo(channelUser);
								}
							}
							else 
							{
								CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.GetMyUserInfo_Fail,
										result.getResponse(), result.getMessage());
							}
						}
	    			});
				}
			});
		}
	}
	
	public void Request_GetChannelFriendsInfo_forFB()
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
	    			// Mirrors Request_GetChannelUserInfo_forFB: of the two
	    			// onReceiveChannelBuddyList overloads only the ChannelBuddyList one reports,
	    			// using GetFriendsInfo_Fail for failures and null lists.
	    			MobilePlatform.getChannelBuddyList(BpNMSCenter.GetInstance().GetBaseActivity(), new ChannelBuddyListListener() 
	    			{
						@Override
						public void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList) 
						{
							result.isSuccess();
						}

						@Override
						public void onReceiveChannelBuddyList(final Result result, final ChannelBuddyList channelBuddyList) 
						{
							if(result.isSuccess()) 
							{
								if(channelBuddyList == null)
								{
									CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.GetFriendsInfo_Fail);
								}
								else
								{
									CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForGetChannelFriendsInfo(channelBuddyList);
								}
							}
							else 
							{
								CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.GetFriendsInfo_Fail,
										result.getResponse(), result.getMessage());
							}
						}
	    			});
				}
			});
		}
	}
	
	public void Request_AddNMSFriendFromFBFriend_forFB()
	{
		// Runs only on facebook; the listener checks result.isSuccess() on the SDK's callback
		// thread.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
	            	MobilePlatform.addBuddyFromChannel(BpNMSCenter.GetInstance().GetBaseActivity(), new AddBuddyFromChannelListener()
	    			{
						@Override
						public void onReceive(Result result) 
						{
							if(result.isSuccess()) 
							{
							}
							else 
							{
							}
						}
	    			});
				}
			});
		}
	}
	
	public void Request_AccessToCommunity_forNMS()
	{
		// Skipped on kakao like the other _forNMS requests; the access listener also receives a
		// nickname string along with the Result.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		MobilePlatform.access(BpNMSCenter.GetInstance().GetBaseActivity(), new AccessListener()
        		{
					@Override
					public void onAccess(Result result, String sNickName) {
						if(result.isSuccess())
						{

						}
						else
						{
							
						}
					}
        		});
			}
		});
	}
	
	public void Request_GetUserLinkedState_forNMS()
	{
		// Skipped on kakao; the listener receives a UserLinkedState along with the Result.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		MobilePlatform.getUserLinkedState(BpNMSCenter.GetInstance().GetBaseActivity(), new UserLinkedStateListener()
        		{
					@Override
					public void onCompleted(Result result, UserLinkedState userLinkedState) {
						if(result.isSuccess())
						{

						}
						else
						{
							
						}
					}

				});
			}
		});
	}
	
	public void Request_SetNickName_forNMS()
	{
		// Skipped on kakao; the nickname listener's callback is onCreate and receives only a
		// Result.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		MobilePlatform.setNickname(BpNMSCenter.GetInstance().GetBaseActivity(), new SetNicknameListener()
        		{
					@Override
					public void onCreate(Result result) 
					{
						if(result.isSuccess())
						{

						}
						else
						{
							
						}
					}
        		});
			}
		});
	}
	
	public void Request_FindUser_forNMS_withUserKey(final String sUserKey)
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		// The single key is wrapped in a one-element list, which getUserList takes together with
		// the first argument 0; a null key still becomes a list holding one null. This call passes
		// no activity.
		final List<String> listUserKey = new ArrayList<String>();
		listUserKey.add(sUserKey);
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		MobilePlatform.getUserList(0, listUserKey, new UserListListener()
        		{
					@Override
					public void onReceiveUserList(Result result, UserList userList) 
					{
						if(result.isSuccess())
						{

						}
						else
						{
							
						}
					}
        		});
			}
		});
	}
	
	public void Request_FindUser_forNMS_withPhoneNumber(final String sPhoneNumber)
	{
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		// Same shape as the user-key lookup, with 1 as getUserList's first argument and the phone
		// number as the only list entry.
		final List<String> listPhoneNumber = new ArrayList<String>();
		listPhoneNumber.add(sPhoneNumber);
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		MobilePlatform.getUserList(1, listPhoneNumber, new UserListListener()
        		{
					@Override
					public void onReceiveUserList(Result result, UserList userList) 
					{
						if(result.isSuccess())
						{

						}
						else
						{
							
						}
					}
        		});
			}
		});
	}
	
	public void Request_SyncFriendsFromContacts_forNMS()
	{
		// Skipped on kakao; addBuddyFromContact's listener receives only a Result, checked with
		// isSuccess().
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	MobilePlatform.addBuddyFromContact(BpNMSCenter.GetInstance().GetBaseActivity(), new AddBuddyFromContactListener()
    			{
					@Override
					public void onReceive(Result result) 
					{
						if(result.isSuccess()) 
						{
						}
						else 
						{
						}
					}
    			});
			}
		});
	}
	
	public void Request_GetInviteListFromContacts_forNMS()
	{
		// Skipped on kakao; getInviteList reuses the UserListListener type from the user lookups.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) { return; }
		
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
        		MobilePlatform.getInviteList(BpNMSCenter.GetInstance().GetBaseActivity(), new UserListListener()
        		{
					@Override
					public void onReceiveUserList(Result result, UserList userList) {
						if(result.isSuccess())
						{

						}
						else
						{
							
						}
					}
        		});
			}
		});
	}
	
	// ******** KAKAOTALK **************//
	public void Request_SendMessage_forKakao(
			final int nMessageType,
			final String sReceiverID,
			final String sMessage,
			final String sTemplateID,
			final String sConnectBtnText,
			final String sImageFilePath)
	{
		// Only the kakao platform proceeds; elsewhere the call returns without an event. The
		// logged-in check runs on the caller's thread, so the Not Logined failure is reported
		// directly, before any UI-thread posting.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) 
		{ 
			if(m_bLogined == false)
			{
				CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.SendMessage_Fail, -500, "Not Logined");
			}
			else
			{
				final int nMessageTypeFinal = nMessageType;
				final String sReceiverIDFinal = sReceiverID;
				final String sMessageFinal = sMessage;
				final String sTemplateIDFinal = sTemplateID;
				final String sConnectBtnTextFinal = sConnectBtnText;
				final String sImageFilePathFinal = sImageFilePath;
				
				BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
				{
		            @Override
		            public void run() 
		            {
						// receiverId and templateId go into the bundle even when null, while
						// message and connect enter the tag JSON only when non-null. Example:
						// message "hi" with no button text gives tag {"message":"hi"}; both null
						// give an empty JSON object string.
						final Bundle params = new Bundle();

						params.putString("receiverId", sReceiverIDFinal);
						params.putString("templateId", sTemplateIDFinal);
						
						JSONObject jsonTagData = new JSONObject();
						try {
							
							if(sMessageFinal != null)
							{
								jsonTagData.put("message", sMessageFinal);
							}
							
							if(sConnectBtnTextFinal != null)
							{
								jsonTagData.put("connect", sConnectBtnTextFinal);
							}
							
							params.putString("tag", jsonTagData.toString());
						} catch (JSONException e) {
							// If building the tag fails, SendMessage_Fail is reported without data
							// and the SDK is not called.
							e.printStackTrace();
							CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.SendMessage_Fail);
							return;
						}
		
						Bitmap bitmap = null;
		
						// A null path sends no image, leaving bitmap null; a path to a missing
						// file fails with -9003 and a file BitmapFactory cannot decode fails with
						// -9002, both before any SDK call.
						if(sImageFilePathFinal != null)
						{
							File imgFile = new  File(sImageFilePathFinal);
							
							if(imgFile.exists())
							{
								bitmap = BitmapFactory.decodeFile(sImageFilePathFinal);
								
								if(bitmap == null)
								{
									CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.SendMessage_Fail, -9002, "Image Decode Failed.");
									return;
								}
							}
							else
							{
								CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.SendMessage_Fail, -9003, "Image Not Found.");
								return;
							}
						}
						
						// SEND_MESSAGE receives the bundle plus the decoded bitmap, or null, as
						// its extra argument.
						MobilePlatform.execute(BpNMSCenter.GetInstance().GetBaseActivity(), MobilePlatform.FunctionCode.SEND_MESSAGE, params, bitmap, new ExecuteListener() {
							@Override
							public void onCompleted(JSONObject result) {
								if (result == null) { CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.SendMessage_Fail); return; }
								
								// when the kakao is failed, it has error code and error message.
								int nResponse = result.optInt("response", -500);
								// Success hands the caller's message type and receiver ID back to
								// the bridge, letting the handler tell which send completed;
								// failure uses the same status, kakaoStatus, response fallback as
								// Kakao unregister.
								if(nResponse == 0)
								{
					        		CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForSendMessage(nMessageTypeFinal, sReceiverIDFinal);
								}
								else
								{
									int nKakaoStatus = result.optInt("status", -1);
									if(nKakaoStatus == -1) { nKakaoStatus = result.optInt("kakaoStatus", nResponse); }
									
									String sKakaoErrorMessage = result.optString("message","Unknown error.");
					        		CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.SendMessage_Fail, nKakaoStatus, sKakaoErrorMessage);
								}
							}
						});
		            }
				});
			}
		}
	}
	
	public void Request_PostStory_forKakao(
			final String sMessage,
			final String sImageFilePath)
	{
		// Same kakao guard and synchronous not-logged-in failure as Request_SendMessage_forKakao.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("kakao")) 
		{ 
			if(m_bLogined == false)
			{
				CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.PostStory_forKakao_Fail, -500, "Not Logined");
			}
			else
			{
				// Both inputs are checked before posting, image path first: with both null the
				// caller gets -9004, not the no-data failure for a missing message.
				if(sImageFilePath == null)
				{
					CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.PostStory_forKakao_Fail, -9004, "Invalid Image Path.");
					return;
				}
				
				if(sMessage == null)
				{
					CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.PostStory_forKakao_Fail);
					return;
				}
				
				final String sMessageFinal = sMessage;
				final String sImageFilePathFinal = sImageFilePath;
				
				BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
				{
		            @Override
		            public void run() 
		            {
						Bitmap bitmap = null;
		
						// A story needs an image: a missing file fails with -9003 and an
						// undecodable one with -9002 before the SDK is called.
						if(sImageFilePathFinal != null)
						{
							File imgFile = new  File(sImageFilePathFinal);
							
							if(imgFile.exists())
							{
								bitmap = BitmapFactory.decodeFile(sImageFilePathFinal);
								
								if(bitmap == null)
								{
									CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.PostStory_forKakao_Fail, -9002, "Image Decode Failed.");
									return;
								}
							}
							else
							{
								CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.PostStory_forKakao_Fail, -9003, "Image Not Found.");
								return;
							}
						}
						
						
						final Bundle params = new Bundle();
						// Story message.
						params.putString("message", sMessageFinal);
						// Story execute URL.
						params.putString("executeUrl", "");
						
						// SHARE_SNS receives the message and execute-URL bundle together with the
						// bitmap as the extra argument.
						MobilePlatform.execute(BpNMSCenter.GetInstance().GetBaseActivity(), MobilePlatform.FunctionCode.SHARE_SNS, params, bitmap, new ExecuteListener() {
							@Override
							public void onCompleted(JSONObject result) {
								if (result == null) { CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.PostStory_forKakao_Fail); }
								else
								{
									// Here a missing response key defaults to -1 rather than -500.
									// Example: {"message":"m"} yields response -1, status -1 and a
									// kakaoStatus fallback of -1, so the failure is reported as -1
									// with "m".
									int nResponse = result.optInt("response", -1);
									if(nResponse == 0)
									{
						        		CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.PostStory_forKakao_Success);
									}
									else
									{
										int nKakaoStatus = result.optInt("status", -1);
										if(nKakaoStatus == -1) { nKakaoStatus = result.optInt("kakaoStatus", nResponse); }
										
										String sKakaoErrorMessage = result.optString("message","Unknown error.");
						        		CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.PostStory_forKakao_Fail, nKakaoStatus, sKakaoErrorMessage);
									}
								}
							}
						});
		            }
				});
			}
		}
	}
	
	// ******** FACEBOOK ***************//
	public void Request_SendMessage_forFB(
			final int nMessageType,
			final String sReceiverID,
			final String sMessage,
			final String sTitle)
	{
		// Runs only on facebook, with the same synchronous Not Logined failure as the Kakao send.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{ 
			if(m_bLogined == false)
			{
				CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.SendMessage_Fail, -500, "Not Logined");
			}
			else
			{
				final int nMessageTypeFinal = nMessageType;
				final String sReceiverIDFinal = sReceiverID;
				final String sMessageFinal = sMessage;
				final String sTitleFinal = sTitle;
				
				BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
				{
		            @Override
		            public void run() 
		            {
						// to, message and title are stored as given, nulls included; unlike the
						// Kakao send no image is loaded and the extra argument is null.
						final Bundle params = new Bundle();
						params.putString("to", sReceiverIDFinal);
						// Message.
						params.putString("message", sMessageFinal);
						// Title in Popup.
						params.putString("title", sTitleFinal);
						
						MobilePlatform.execute(BpNMSCenter.GetInstance().GetBaseActivity(), MobilePlatform.FunctionCode.SEND_MESSAGE, params, null, new ExecuteListener() {
							@Override
							public void onCompleted(JSONObject result) {
								if (result == null) {
									CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.SendMessage_Fail);
									return;
								}
								
								// Facebook failures report the response code directly, without the
								// Kakao status lookup; a missing response gives -500 and a missing
								// message "Unknown Error.".
								int nResponse = result.optInt("response", -500);
								if(nResponse == 0)
								{
		    						CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForSendMessage(nMessageTypeFinal, sReceiverIDFinal);
								}
								else
								{
									String sErrorMessage = result.optString("message","Unknown Error.");
					        		CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.SendMessage_Fail, nResponse, sErrorMessage);
								}
							}
						});
		            }
				});
			}
		}
	}
	
	public void Request_PostWall_forFBWithMessage(
			final String sMessage,
			final String sLinkURL,
			final String sImageLinkURL)
	{
		// Runs only on facebook and fails at once with -500 when not logged in.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{ 
			if(m_bLogined == false)
			{
				CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.PostWall_forFB_Fail, -500, "Not Logined");
			}
			else
			{
				final String sMessageFinal = sMessage;
				final String sLinkURLFinal = sLinkURL;
				final String sImageLinkURLFinal = sImageLinkURL;
				
				BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
				{
		            @Override
		            public void run() 
		            {
						// Each field is optional: only non-null arguments enter the bundle.
						// Example: a message and image URL with a null link produce only the
						// description and picture keys.
						final Bundle params = new Bundle();
						// Wall Description.
						if(sMessageFinal != null) { params.putString("description", sMessageFinal); }
						// Wall Link.
						if(sLinkURLFinal != null) { params.putString("link", sLinkURLFinal); }
						// Wall Image URL.
						if(sImageLinkURLFinal != null) { params.putString("picture", sImageLinkURLFinal); }
						
						// SHARE_SNS with a null extra; failures report the response code and
						// message, defaulting to -500 and "Unknown Error".
						MobilePlatform.execute(BpNMSCenter.GetInstance().GetBaseActivity(), MobilePlatform.FunctionCode.SHARE_SNS, params, null, new ExecuteListener() {
							@Override
							public void onCompleted(JSONObject result) {
								if (result == null) { CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.PostWall_forFB_Fail); }
								else
								{
									int nResponse = result.optInt("response", -500);
									if(nResponse == 0)
									{
		    							CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(BpNMSAccountEventType.PostWall_forFB_Success);
									}
									else
									{
										String sErrorMessage = result.optString("message","Unknown Error");
						        		CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.PostWall_forFB_Fail, nResponse, sErrorMessage);
									}
								}
							}
						});
		            }
				});
			}
		}
	}
	
	public void Request_InviteFriend_forFB(
			final String sTitle,
			final String sMessage)
	{
		// Runs only on facebook and fails at once with -500 when not logged in.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("facebook"))
		{ 
			if(m_bLogined == false)
			{
				CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(BpNMSAccountEventType.InviteFriend_forFB_Fail, -500, "Not Logined");
			}
			else
			{
				BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
				{
		            @Override
		            public void run() 
		            {
						// Title and message are put as given and filters is fixed to
						// app_non_users; unlike the plain Facebook message, a new Object rather
						// than null is passed as the extra argument.
						final Bundle params = new Bundle();
						// Popup Wall Title.
						params.putString("title", sTitle); 
						// Popup Wall Content.
						params.putString("message", sMessage);
						// Popup Wall Exclude.
						params.putString("filters", "app_non_users");
						
						Object extra = new Object(); 
						
						MobilePlatform.execute(BpNMSCenter.GetInstance().GetBaseActivity(), MobilePlatform.FunctionCode.SEND_MESSAGE, params, extra, new ExecuteListener() {
							@Override
							public void onCompleted(JSONObject result) {
								if (result == null) 
								{ 
									CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.InviteFriend_forFB_Fail); 
								}
								else
								{
									// optInt without a fallback returns 0 for a missing key, so a
									// result lacking response takes the success path and moves on
									// to the to[0] check.
									int response = result.optInt("response");
									if (response == 0) {
										
										// A successful result with no to[0] key is reported as
										// failure without data, so a success event always carries
										// at least one ID.
										if(!result.has("to[0]"))
										{
											CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.InviteFriend_forFB_Fail);
											return;
										}
										
										JSONArray jsonArr = new JSONArray();
										JSONObject jsonObj = new JSONObject();
										int i = 0;
										
										// collect the invited ids from "to[0]", "to[1]", ...
										try
										{
											// Reads to[0], to[1], ... up to the first missing
											// index, so IDs after a gap are ignored. Example: keys
											// to[0]="a", to[1]="b", to[3]="d" stop at to[2] and
											// report {"data":["a","b"]}. The loop ends only
											// through the return in the else branch or an
											// exception.
											while(true)
											{
												String key = "to[" + i + "]";
												if(result.has(key) == true)
												{
													jsonArr.put(result.optString(key));
												}
												else
												{
													jsonObj.put("data", jsonArr);
					        						CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForInviteFriend(jsonObj.toString());
													return;
												}
												i++;
											}
										}
										catch (JSONException e)
										{
											// A JSON error while building the reply reports
											// failure without data instead of a partial list.
											CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.InviteFriend_forFB_Fail);
											e.printStackTrace();
										}
									}
									else { CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.InviteFriend_forFB_Fail); }
								}
							}
						});
		            }
				});
			}
		}
	}
	
	public void Request_SendMessage_forOnlyNMS(
			String sReceiverID,
			String sMessage)
	{
		// Runs only for the platform string checked here, so on kakao and facebook it returns with
		// no event; unlike the other send methods it does not check the logged-in flag.
		if(BpNMSCenter.GetInstance().GetSNSPlatform().equals("netmarbles")) 
		{ 
			final String sReceiverIDFinal = sReceiverID;
			final String sMessageFinal = sMessage;
			
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
					// sendMessage takes the receiver and message directly, with no activity and a
					// trailing null after the listener; the outcome is judged with isSuccess() on
					// the SDK's callback thread.
					MobilePlatform.sendMessage(sReceiverIDFinal, sMessageFinal, new SendMessageListener() {
						@Override
						public void onSend(Result result) {
							if(result.isSuccess())
							{
								
							}
							else
							{
								
							}
						}
					}, null);
	            }
			});
		}
	}
}
