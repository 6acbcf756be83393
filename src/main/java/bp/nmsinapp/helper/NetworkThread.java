/*
 * Runs one NetworkConnector call on a shared thread pool and reports the outcome to a
 * NetworkCallback.
 */
package bp.nmsinapp.helper;

import java.util.concurrent.ThreadPoolExecutor;

public class NetworkThread
{
	private NetworkConnector connector = null;
	private NetworkCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	
	public NetworkThread(NetworkEnvironment environment, String strEncryptionKey, ThreadPoolExecutor threadPool, NetworkCallback callback)
	{
		this.connector = new NetworkConnector(environment, strEncryptionKey);
		this.threadPool = threadPool;
		this.callback = callback;
	}
	
	public void start(final String content)
	{
		this.threadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// On success the callback gets code 0 and the body, which is null for a
					// non-POST method.
					String responseData = NetworkThread.this.connector.execute( content );

					NetworkThread.this.callback.onReceive( 0 , responseData ) ;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// Any exception, such as a timeout or an error status, is reported as code
					// 4113 with null data. The callback runs on the pool thread, not the UI
					// thread.
					NetworkThread.this.callback.onReceive( 4113 , null ) ;
				}
			}
		});
	}
}
