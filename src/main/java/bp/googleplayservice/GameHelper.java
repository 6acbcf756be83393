package bp.googleplayservice;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import bp.nmscenter.BpNMSCenter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Small sign-in helper around one GoogleApiClient for the games API: connects on a user sign-in
 * (and on start when connect-on-start is set) and reports the outcome to a GameHelperListener.
 * Every method is expected on the UI thread; the listener is also called there.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		/** Called when the client has connected. */
		void onSignInSucceeded();
		
		/** Called when connecting failed, or a sign-in resolution was cancelled or could not start. */
		void onSignInFailed();
	}
	
	/** Client flags for the constructor; only the games client exists. */
	public static final int CLIENT_NONE		= 0x00;
	public static final int CLIENT_GAMES	= 0x01;
	
	/**
	 * Request code for a sign-in resolution screen. It is the code BpGooglePlayService forwards to
	 * onActivityResult, otherwise the result would never reach this helper.
	 */
	private static final int RC_RESOLVE = BpGooglePlayService.GOOGLEPLAYSERVICE_REQUEST_CODE;
	
	private static final String TAG = "GameHelper";
	
	private Activity m_activity = null;
	private final int m_nRequestedClients;
	private GameHelperListener m_listener = null;
	private GoogleApiClient m_apiClient = null;
	
	private boolean m_bConnectOnStart = true;
	/** True while a sign-in started by the user is in progress (resolution screens are only shown for these). */
	private boolean m_bUserInitiatedSignIn = false;
	/** True while a resolution screen started by this helper has not returned yet. */
	private boolean m_bExpectingResolution = false;
	
	public GameHelper(Activity activity, int nClientsToUse)
	{
		m_activity = activity;
		m_nRequestedClients = nClientsToUse;
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Setup
	//----------------------------------------------------------------------------------------------------
	/**
	 * Builds the client; must be called once before any other method.
	 */
	public void setup(GameHelperListener listener)
	{
		if (m_apiClient != null)
		{
			throw new IllegalStateException("GameHelper: setup() called twice");
		}
		m_listener = listener;
		
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(m_activity);
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);
		if ((m_nRequestedClients & CLIENT_GAMES) != 0)
		{
			builder.addApi(Games.API);
		}
		m_apiClient = builder.build();
	}
	
	public void setConnectOnStart(boolean bConnectOnStart)
	{
		m_bConnectOnStart = bConnectOnStart;
	}
	
	public GoogleApiClient getApiClient()
	{
		assertConfigured("getApiClient");
		return m_apiClient;
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Sign in / out
	//----------------------------------------------------------------------------------------------------
	public boolean isSignedIn()
	{
		return m_apiClient != null && m_apiClient.isConnected();
	}
	
	public boolean isConnecting()
	{
		return m_apiClient != null && m_apiClient.isConnecting();
	}
	
	/**
	 * Already signed in: reports success at once. Already connecting: the running attempt reports.
	 */
	public void beginUserInitiatedSignIn()
	{
		assertConfigured("beginUserInitiatedSignIn");
		
		if (m_apiClient.isConnected())
		{
			notifyListener(true);
			return;
		}
		
		m_bUserInitiatedSignIn = true;
		if (!m_apiClient.isConnecting())
		{
			m_apiClient.connect();
		}
	}
	
	/**
	 * Signs out of games (when connected) and disconnects the client. The listener is not called.
	 * Connect-on-start is turned off so the next onStart does not sign the user straight back in.
	 */
	public void signOut()
	{
		assertConfigured("signOut");
		
		m_bConnectOnStart = false;
		m_bUserInitiatedSignIn = false;
		m_bExpectingResolution = false;
		
		if (m_apiClient.isConnected())
		{
			Games.signOut(m_apiClient);
		}
		m_apiClient.disconnect();
	}
	
	/**
	 * Drops the connection (or a connection in progress) without calling the listener.
	 */
	public void disconnect()
	{
		if (m_apiClient != null && (m_apiClient.isConnected() || m_apiClient.isConnecting()))
		{
			m_apiClient.disconnect();
		}
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Activity
	//----------------------------------------------------------------------------------------------------
	public void onStart(Activity activity)
	{
		assertConfigured("onStart");
		m_activity = activity;
		
		if (m_bConnectOnStart && !m_apiClient.isConnected() && !m_apiClient.isConnecting())
		{
			m_apiClient.connect();
		}
	}
	
	public void onStop()
	{
		assertConfigured("onStop");
		disconnect();
	}
	
	/**
	 * Only the result of a resolution screen started by this helper is handled: RESULT_OK
	 * connects again, anything else ends the sign-in as failed. Other results are ignored.
	 */
	public void onActivityResult(int nRequestCode, int nResultCode, Intent intent)
	{
		if (nRequestCode != RC_RESOLVE || !m_bExpectingResolution)
		{
			return;
		}
		m_bExpectingResolution = false;
		
		if (nResultCode == Activity.RESULT_OK)
		{
			if (m_apiClient != null && !m_apiClient.isConnected() && !m_apiClient.isConnecting())
			{
				m_apiClient.connect();
			}
		}
		else
		{
			m_bUserInitiatedSignIn = false;
			notifyListener(false);
		}
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// GoogleApiClient callbacks
	//----------------------------------------------------------------------------------------------------
	@Override
	public void onConnected(Bundle connectionHint)
	{
		m_bUserInitiatedSignIn = false;
		m_bExpectingResolution = false;
		notifyListener(true);
	}
	
	/**
	 * A user sign-in gets the resolution screen when there is one; otherwise the failure is
	 * reported.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		BpNMSCenter.GetInstance().ErrorLog(TAG, "connection failed, error " + result.getErrorCode());
		
		if (m_bUserInitiatedSignIn && !m_bExpectingResolution && result.hasResolution() && m_activity != null)
		{
			try
			{
				m_bExpectingResolution = true;
				result.startResolutionForResult(m_activity, RC_RESOLVE);
				return;
			}
			catch (IntentSender.SendIntentException e)
			{
				m_bExpectingResolution = false;
				BpNMSCenter.GetInstance().ErrorLog(TAG, "resolution could not start: " + e.getMessage());
			}
		}
		
		m_bUserInitiatedSignIn = false;
		notifyListener(false);
	}
	
	
	//----------------------------------------------------------------------------------------------------
	// Helper
	//----------------------------------------------------------------------------------------------------
	private void notifyListener(boolean bSuccess)
	{
		if (m_listener == null)
		{
			return;
		}
		
		if (bSuccess)
		{
			m_listener.onSignInSucceeded();
		}
		else
		{
			m_listener.onSignInFailed();
		}
	}
	
	private void assertConfigured(String sOperation)
	{
		if (m_apiClient == null)
		{
			throw new IllegalStateException("GameHelper: " + sOperation + "() called before setup()");
		}
	}
}
