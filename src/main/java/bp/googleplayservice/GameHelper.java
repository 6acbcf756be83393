package bp.googleplayservice;

import android.app.Activity;
import android.content.Intent;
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
		void onSignInSucceeded();
		
		void onSignInFailed();
	}
	
	/** Client flag for the constructor; only the games client exists. */
	public static final int CLIENT_GAMES = 0x01;
	
	private Activity m_activity = null;
	/**
	 * Bit flags: only CLIENT_GAMES adds an API to the client.
	 */
	private final int m_nRequestedClients;
	private GameHelperListener m_listener = null;
	private GoogleApiClient m_apiClient = null;
	
	/**
	 * True at first, so onStart connects without any user action until signOut turns this off.
	 */
	private boolean m_bConnectOnStart = true;
	/** True while a sign-in started by the user has not connected or failed yet. */
	private boolean m_bUserInitiatedSignIn = false;
	
	public GameHelper(Activity activity, int nClientsToUse)
	{
		m_activity = activity;
		m_nRequestedClients = nClientsToUse;
	}
	
	/**
	 * Builds the client; called once before any other method.
	 */
	public void setup(GameHelperListener listener)
	{
		// Every other method uses m_apiClient, which stays null until this runs.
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
		return m_apiClient;
	}
	
	public boolean isSignedIn()
	{
		return m_apiClient.isConnected();
	}
	
	public boolean isConnecting()
	{
		return m_apiClient.isConnecting();
	}
	
	/**
	 * Already signed in: reports success at once. Already connecting: the running attempt reports.
	 */
	public void beginUserInitiatedSignIn()
	{
		if (m_apiClient.isConnected())
		{
			// Reports at once, without waiting for onConnected, and leaves the user sign-in flag
			// as it was.
			m_listener.onSignInSucceeded();
			return;
		}
		
		m_bUserInitiatedSignIn = true;
		// A connect already running is not restarted; its onConnected or onConnectionFailed does
		// the reporting.
		if (!m_apiClient.isConnecting())
		{
			m_apiClient.connect();
		}
	}
	
	/**
	 * Signs out of games and disconnects; connect-on-start is turned off so the next onStart does
	 * not sign the user straight back in. The listener is not called.
	 */
	public void signOut()
	{
		m_bConnectOnStart = false;
		m_bUserInitiatedSignIn = false;
		
		if (m_apiClient.isConnected())
		{
			// Games.signOut needs a connected client, so it is only called when connected.
			// disconnect() runs either way.
			Games.signOut(m_apiClient);
		}
		m_apiClient.disconnect();
	}
	
	/**
	 * Drops the connection (or a connection in progress) without calling the listener.
	 */
	public void disconnect()
	{
		if (m_apiClient.isConnected() || m_apiClient.isConnecting())
		{
			m_apiClient.disconnect();
		}
	}
	
	public void onStart(Activity activity)
	{
		m_activity = activity;
		
		// Nothing happens while already connected or connecting.
		if (m_bConnectOnStart && !m_apiClient.isConnected() && !m_apiClient.isConnecting())
		{
			m_apiClient.connect();
		}
	}
	
	public void onStop()
	{
		disconnect();
	}
	
	/**
	 * A sign-in screen that comes back OK while a user sign-in is still open connects again.
	 */
	public void onActivityResult(int nRequestCode, int nResultCode, Intent intent)
	{
		// Any other request code, a non-OK result, or no open user sign-in leaves both the
		// connection and the flag as they are.
		if (nRequestCode == BpGooglePlayService.GOOGLEPLAYSERVICE_REQUEST_CODE && nResultCode == Activity.RESULT_OK
				&& m_bUserInitiatedSignIn && !m_apiClient.isConnected() && !m_apiClient.isConnecting())
		{
			m_apiClient.connect();
		}
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		// Cleared on every connect, whether or not the user started it.
		m_bUserInitiatedSignIn = false;
		m_listener.onSignInSucceeded();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		BpNMSCenter.GetInstance().ErrorLog("GameHelper", "connection failed, error " + result.getErrorCode());
		m_bUserInitiatedSignIn = false;
		// No resolution is attempted: every failure, automatic or user-started, goes straight to
		// the listener.
		m_listener.onSignInFailed();
	}
}
