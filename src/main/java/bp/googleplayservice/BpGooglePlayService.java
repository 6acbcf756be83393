/*
 * Wraps Google Play Games sign-in, achievements and leaderboards for a Unity game, reporting
 * outcomes through CallbackBridgeForGooglePlayService with the integer event codes declared at the
 * top. A lazily created shared instance owns a GameHelper that Initialize builds on the UI thread
 * when the resource string use_googleplayservice is "true". The other methods all use that helper,
 * so Initialize must have run first. Most requests post their work to the base activity's UI
 * thread, and results arrive later through listener or result callbacks. The hosting activity must
 * forward its start, stop and activity-result calls to onStart, onStop and onActivityResult.
 */
package bp.googleplayservice;

import android.content.Intent;

import bp.callbackbridge.CallbackBridgeForGooglePlayService;
import bp.nmscenter.BpNMSCenter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpGooglePlayService {
	
	/**
	 * Event codes handed to the callback bridge to say which outcome is being reported; login
	 * failure and logout use ProcessEvent, while the others carry a data string.
	 */
	public static final int		BpGooglePlayService_Login_Success				= 0;
	public static final int		BpGooglePlayService_Login_Fail					= 1; 
	public static final int		BpGooglePlayService_Logout_Success				= 2; 
	public static final int		BpGooglePlayService_Get_AchievementsInfo		= 3; 
	public static final int		BpGooglePlayService_Get_LeaderboardInfo			= 4; 

	

	private static BpGooglePlayService		m_BpGooglePlayService 				= null;
	 
	/**
	 * Stays null until the runnable posted by Initialize has run. Every method that reaches it,
	 * directly or through isSignedIn and getApiClient, depends on that having happened.
	 */
	protected GameHelper mHelper												= null; 

	
	public static BpGooglePlayService GetInstance() {
		if ( m_BpGooglePlayService == null ) { m_BpGooglePlayService = new BpGooglePlayService(); }  
		
		return m_BpGooglePlayService;
	}
	
	
    //----------------------------------------------------------------------------------------------------
    // Initialize
    //----------------------------------------------------------------------------------------------------
	public void Initialize() { 
		if ( BpNMSCenter.GetResString( "use_googleplayservice" ).equals( "true" ) == true ) {
			// The helper and its listener are created on the UI thread, so mHelper is assigned
			// some time after Initialize returns, not before.
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() {
					
					mHelper = new GameHelper(BpNMSCenter.GetInstance().GetBaseActivity(), GameHelper.CLIENT_GAMES); 
					GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() { 
						public void onSignInSucceeded() {  
																	
								String sPlayerName = null; 
								// If no current player is available, "???" is sent as the player
								// name with the success event.
								Player p = Games.Players.getCurrentPlayer(mHelper.getApiClient());
	
								if ( p == null ) {
									sPlayerName = "???";
								} else {
									sPlayerName = p.getDisplayName(); 
								}

								CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent_WithData( BpGooglePlayService_Login_Success, sPlayerName );
						} 
			
						public void onSignInFailed() { 
							CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent( BpGooglePlayService_Login_Fail );
						}
					};
							
					
					mHelper.setup(gameHelperListener);
					mHelper.setConnectOnStart(false);
				}
			});
		}
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Request
	//---------------------------------------------------------------------------------------------------- 
	public void Request_Login() {
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
			@Override
			public void run() { 
				// No event is sent here directly; the sign-in result is reported from the listener
				// set up in Initialize.
				mHelper.beginUserInitiatedSignIn();
			}
		});
	}
	
	
	public void Request_Logout() {
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
			@Override
			public void run() { 
				// Logout success is reported right after signOut is called, without waiting for
				// any confirmation.
				mHelper.signOut();
				CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent( BpGooglePlayService_Logout_Success );
			}
		});
	}
   
	
	public void Request_onShowAchievements() {
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// When the player is not signed in, nothing opens and no event is sent.
				// GOOGLEPLAYSERVICE_REQUEST_CODE tags the launch so onActivityResult can recognise
				// what comes back.
				if (isSignedIn() == true) {
					BpNMSCenter.GetInstance().GetBaseActivity().startActivityForResult(
							Games.Achievements.getAchievementsIntent(getApiClient() ),
							GOOGLEPLAYSERVICE_REQUEST_CODE 
					);
				} 
			}
		});
	}
   
	
	public void Request_onShowLeaderboards() {
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Same guard and same request code as the achievements screen, so both screens'
				// results go through the same branch in onActivityResult.
				if (isSignedIn() == true) {
					BpNMSCenter.GetInstance().GetBaseActivity().startActivityForResult(
							Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
							GOOGLEPLAYSERVICE_REQUEST_CODE 
					);
				} 
			}
		});
	}
   

	public void Achievement_Unlock( final String sAchivement_ID ) {
		// Sign-in is checked on the caller's thread before the work is posted. When the player is
		// signed out or the ID is null, the call returns without reporting anything.
		if (isSignedIn() == true ) {
			if ( sAchivement_ID == null ) return; 
			
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() { Games.Achievements.unlock(getApiClient(), sAchivement_ID ); }
			});
		}
	}
     

	public void Achievement_increment( final String sAchivement_ID, final int nProgress ) {
		if (isSignedIn() == true ) {
			if ( sAchivement_ID == null ) return;

			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() { Games.Achievements.increment(getApiClient(), sAchivement_ID, nProgress); } 
			}); 
		}
	}
	
		
	public void Leaderboard_SubmitScore( final String sLeaderboard_ID, final int nScore ) {
		// Same guard pattern as the achievement methods; the score is submitted as given, and no
		// event reports the outcome.
		if (isSignedIn() == true ) {
			if ( sLeaderboard_ID == null ) return; 
			
			BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() {	Games.Leaderboards.submitScore( getApiClient(), sLeaderboard_ID, nScore ); }
			});
		}
	}
	
	
	public void Request_AchievementsInfo() {
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// The false argument asks for cached data rather than a forced reload. The buffer
				// is released after reading.
				Games.Achievements.load(getApiClient(), false).setResultCallback( new ResultCallback<Achievements.LoadAchievementsResult>() {
					@Override 
					public void onResult( Achievements.LoadAchievementsResult result ) {
						// Produces {"Achievement":[{"AchievementName":...,"AchievementId":...},
						// ...]}; an empty buffer gives an empty array.
						JSONObject jObject = new JSONObject();
						JSONArray jArray = new JSONArray();
						
						AchievementBuffer buffer = result.getAchievements();
						int nAchievementsCount = buffer.getCount(); 
						for( int i = 0; i < nAchievementsCount; ++i ) {
							JSONObject jAchievement = new JSONObject();
							 
							try {
								Achievement ach = buffer.get(i);
								jAchievement.put( "AchievementName", ach.getName() );
								jAchievement.put( "AchievementId", ach.getAchievementId() );
							}catch( JSONException e ) {
								// If a put fails, the partly filled entry is still appended below,
								// so the array length always equals the buffer count.
								e.printStackTrace();
							}
							
							jArray.put( jAchievement );
						}   
						buffer.release();
						
						try {
							jObject.put( "Achievement", jArray );
						} catch( JSONException e ) {
							e.printStackTrace();
						}
						
						// The JSON is sent even when the outer put failed, in which case the data
						// is "{}".
						CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent_WithData( BpGooglePlayService_Get_AchievementsInfo, jObject.toString());
					}
				});
			}
		});
	}

	
	public void Request_LeaderboardsInfo() {
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread( new Runnable() {
			@Override
			public void run() {
				Games.Leaderboards.loadLeaderboardMetadata(getApiClient(), false).setResultCallback( new ResultCallback<Leaderboards.LeaderboardMetadataResult>() {
					@Override
					public void onResult( Leaderboards.LeaderboardMetadataResult result ) {
						// Same flow as the achievements request: cached metadata becomes
						// {"Leaderboard":[{"LeaderboardId":...,"LeaderboardName":...}]}, the
						// buffer is released, and the string is sent with the leaderboard info
						// code.
						JSONObject jObject = new JSONObject();
						JSONArray jArray = new JSONArray();
						
						LeaderboardBuffer buffer = result.getLeaderboards();
						int nLeaderboardCount = buffer.getCount();
						for ( int i = 0; i < nLeaderboardCount; ++i ) {
							JSONObject jLeaderBoard = new JSONObject();
							
							try {
								Leaderboard leaderBoard = buffer.get(i);
								jLeaderBoard.put( "LeaderboardId", leaderBoard.getLeaderboardId());
								jLeaderBoard.put( "LeaderboardName", leaderBoard.getDisplayName() );
							}catch( JSONException e ) {
								e.printStackTrace();
							}
							
							jArray.put(jLeaderBoard);
						}
						buffer.release();
						
						try {
							jObject.put("Leaderboard", jArray);
						}catch( JSONException e ) {
							e.printStackTrace();
						}
						
						CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent_WithData( BpGooglePlayService_Get_LeaderboardInfo, jObject.toString());
					}
				});
			}
		});
	} 
	
	
	//----------------------------------------------------------------------------------------------------
	// Helper
	//----------------------------------------------------------------------------------------------------
	public boolean isSignedIn() { return mHelper.isSignedIn(); }
	private GoogleApiClient getApiClient() { return mHelper.getApiClient(); }
  

	//----------------------------------------------------------------------------------------------------
	// Activity
	//----------------------------------------------------------------------------------------------------  
	public void onStart() {
		// Lifecycle forwarding uses the same resource switch as Initialize, so the helper is only
		// touched when it was set up.
		if ( BpNMSCenter.GetResString( "use_googleplayservice" ).equals( "true" ) == true ) { mHelper.onStart(BpNMSCenter.GetInstance().GetBaseActivity()); }
	}
	
	
	public void onStop() {
		if ( BpNMSCenter.GetResString( "use_googleplayservice" ).equals( "true" ) == true ) {
			mHelper.onStop();
		}
	}
 
	
	public void onActivityResult( int nRequestCode, int nResultCode, Intent intent ) {
		if ( BpNMSCenter.GetResString( "use_googleplayservice" ).equals( "true" ) == true ) { 
			// Only results tagged with GOOGLEPLAYSERVICE_REQUEST_CODE are handled; any other
			// request code is ignored here.
			if ( nRequestCode == GOOGLEPLAYSERVICE_REQUEST_CODE) {
					// When the games screen reports that a reconnect is needed and no connection
					// attempt is in progress, the helper is disconnected and reported as a logout.
					// Every other result goes to the helper's own handler.
					if ( (mHelper.isConnecting() == false) && (nResultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) ) {

						//로그아웃. 
						mHelper.disconnect();
						CallbackBridgeForGooglePlayService.GetInstance().ProcessEvent( BpGooglePlayService_Logout_Success);
						  
					} else {
						mHelper.onActivityResult(nRequestCode, nResultCode, intent);
					}
			}
		}
	}
	

	/**
	 * This one value is used by both startActivityForResult calls and by the filter in
	 * onActivityResult, so they stay in step.
	 */
	public static final int GOOGLEPLAYSERVICE_REQUEST_CODE = 9001;
}
