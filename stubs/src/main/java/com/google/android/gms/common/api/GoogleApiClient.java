/* Stand-in for Google Play services' API client: connecting always succeeds, with the callback posted to the main looper. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final List<ConnectionCallbacks> m_callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> m_failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context)
		{
		}

		/** The stand-in serves the games API whatever is added. */
		public Builder addApi(Api api)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			m_callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			m_failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build()
		{
			// Failure listeners are dropped here and never called; real Play services calls them
			// when a connection fails.
			return new GoogleApiClient(m_callbacks);
		}
	}

	private final List<ConnectionCallbacks> m_callbacks;
	private boolean m_bConnected = false;
	private boolean m_bConnecting = false;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks)
	{
		m_callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
	}

	/**
	 * Connected from the posted task on; a disconnect before it runs cancels the connection and
	 * its callbacks. Connecting again while connected or connecting does nothing more.
	 */
	public void connect()
	{
		System.out.println("games: connect");
		if (m_bConnected || m_bConnecting)
		{
			return;
		}
		m_bConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!m_bConnecting)
				{
					return;
				}
				m_bConnecting = false;
				m_bConnected = true;
				for (ConnectionCallbacks callbacks : m_callbacks)
				{
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect()
	{
		System.out.println("games: disconnect");
		m_bConnecting = false;
		m_bConnected = false;
	}

	public boolean isConnected()
	{
		return m_bConnected;
	}

	public boolean isConnecting()
	{
		return m_bConnecting;
	}

	/** Used by Games.signOut: drops the connection without a line of its own. */
	public void signedOut()
	{
		m_bConnecting = false;
		m_bConnected = false;
	}
}
