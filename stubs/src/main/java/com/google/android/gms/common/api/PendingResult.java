/* Stand-in for Google Play services' pending result: holds an answer that is already known and delivers it on the main looper. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R>
{
	private final R m_result;

	public PendingResult(R result)
	{
		m_result = result;
	}

	/** The callback runs on the main looper after this call returns, never inside it. */
	public void setResultCallback(final ResultCallback<? super R> callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onResult(m_result);
			}
		});
	}
}
