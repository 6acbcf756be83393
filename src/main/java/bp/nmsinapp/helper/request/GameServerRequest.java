/*
 * Shared fields and hooks for requests that POST content to url and report resCode and result
 * through requestFinished.
 */
package bp.nmsinapp.helper.request;

import bp.nmsinapp.helper.data.Result;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class GameServerRequest {
    protected String url;
    /**
     * Stays -1 until a parsed reply sets it.
     */
    protected int resCode = -1;
    protected Result result;
    protected String content;

    public abstract boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool);

    protected abstract void requestFinished();
}
