/*
 * Sends a multi-confirm request body by POST through a NetworkThread and reports the outcome to an
 * OnMultiConfirmCallback. Any non-null reply counts as success and goes to requestFinished. A null
 * reply gives -999 with a null list. setParameters must run before send to supply the body.
 */
package bp.nmsinapp.helper.request;

import bp.nmsinapp.helper.NetworkCallback;
import bp.nmsinapp.helper.NetworkEnvironment;
import bp.nmsinapp.helper.NetworkThread;
import bp.nmsinapp.helper.callback.OnMultiConfirmCallback;
import bp.nmsinapp.helper.data.Result;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class MultiConfirmRequest extends GameServerRequest
{
    private OnMultiConfirmCallback callback;
    private List<Result> results;
    public MultiConfirmRequest(String url, OnMultiConfirmCallback callback)
    {
        this.url = url;
        this.callback = callback;
    }

    public void setParameters(String content)
    {
        this.content = content;
    }

    protected boolean parseResult(String jsonData)
    {
        // Only a null reply fails; the body itself is not read here.
        return (jsonData == null) ? false : true;
    }

    @Override
    public boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool)
    {
        // With no callback nothing is sent and false is returned.
        if(this.callback == null)
            return false;

        NetworkCallback netcallback = new NetworkCallback()
        {
            @Override
            public void onReceive(int responseCode, String responseData)
            {
                if (parseResult(responseData)) {
                    requestFinished();
                } else {
                    callback.onConfirm(-999, null);
                }
            }
        };

        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");
        NetworkThread networkThread = new NetworkThread(environment, strEncryptionKey, threadPool, netcallback);
        networkThread.start(this.content);
        return true;
    }

    @Override
    protected void requestFinished()
    {
        // The results list is passed on only when resCode is 0; any other code, including the
        // initial -1, passes null.
        if (resCode == 0)
            this.callback.onConfirm(resCode, results);
        else
            this.callback.onConfirm(resCode, null);
    }
}
