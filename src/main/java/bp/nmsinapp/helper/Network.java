/*
 * Front end for four purchase server calls: registration, verification, consumption and
 * multi-confirmation. Each send method builds a request object around the URL and its callback and
 * sets its parameters. It then hands the request the encryption key and the one thread pool that
 * all requests from this instance share.
 */
package bp.nmsinapp.helper;

import bp.nmsinapp.helper.callback.OnConfirmCallback;
import bp.nmsinapp.helper.callback.OnConsumeCallback;
import bp.nmsinapp.helper.callback.OnMultiConfirmCallback;
import bp.nmsinapp.helper.callback.OnRegistCallback;
import bp.nmsinapp.helper.request.ConfirmRequest;
import bp.nmsinapp.helper.request.ConsumeRequest;
import bp.nmsinapp.helper.request.MultiConfirmRequest;
import bp.nmsinapp.helper.request.RegistRequest;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Network
{
	private ArrayBlockingQueue<Runnable> queue = null;
	private ThreadPoolExecutor threadPool = null;
	
	/**
	 * The key is held for the lifetime of this instance and passed unchanged to every request it
	 * sends.
	 */
	private String m_strEncryptionKey = null ;
	
	public Network( String strEncryptionKey )
	{
		m_strEncryptionKey = strEncryptionKey ;
		
		queue = new ArrayBlockingQueue<Runnable>(16);
        // The pool has a core of 2 threads, grows to at most 8, and stops idle extra threads after
        // 10 seconds. Because the queue is bounded at 16, tasks beyond the second wait in the
        // queue, and new threads start only once the queue is full. With 8 threads busy and 16
        // tasks waiting, the next execute is rejected with RejectedExecutionException under the
        // default policy.
        threadPool = new ThreadPoolExecutor(2, 8, 10, TimeUnit.SECONDS, queue);
	}
	
	public boolean sendRegist(String url, int marketType, String Content, String ItemId, OnRegistCallback callback)
	{
		// Returns false only for a null callback, before any request exists. True means the
		// request was handed off, not that it succeeded.
		if(callback == null) return false;
		
		RegistRequest request = new RegistRequest(url, marketType, callback);
		request.setParameters(Content, ItemId);
		request.send( m_strEncryptionKey , threadPool);
		
		return true;
	}

	public boolean sendVerify(String url, String transactionId, String content, OnConfirmCallback callback)
	{
		if(callback == null) return false;
		
		ConfirmRequest request = new ConfirmRequest(url, callback);
		request.setParameters(content, transactionId);
		request.send( m_strEncryptionKey , threadPool);
		
		return true;
	}

	public boolean sendConsume(String url, String content, OnConsumeCallback callback)
	{
		if(callback == null) return false;
		
		ConsumeRequest request = new ConsumeRequest(url, callback);
		request.setParameters(content);
		request.send( m_strEncryptionKey , threadPool);
		
		return true;
	}

	public boolean sendMultiConfirm(String url, String content, OnMultiConfirmCallback callback)
	{
		if(callback == null) return false;
		
		MultiConfirmRequest request = new MultiConfirmRequest(url, callback);
		request.setParameters(content);
		request.send( m_strEncryptionKey , threadPool);
		
		return true;
	}
}
