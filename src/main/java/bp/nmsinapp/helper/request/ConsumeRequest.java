/*
 * Sends a consume request body by POST through a NetworkThread and reports the parsed reply to an
 * OnConsumeCallback. Unlike the confirm reply, resCode and results sit at the top level of the
 * JSON, and no game data is forwarded. setParameters must run first, because parsing fills the
 * Result it creates.
 */
package bp.nmsinapp.helper.request;

import bp.nmsinapp.helper.IAPConsts;
import bp.nmsinapp.helper.NetworkCallback;
import bp.nmsinapp.helper.NetworkEnvironment;
import bp.nmsinapp.helper.NetworkThread;
import bp.nmsinapp.helper.callback.OnConsumeCallback;
import bp.nmsinapp.helper.data.Result;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest extends GameServerRequest {
    private OnConsumeCallback callback;

    public ConsumeRequest(String url, OnConsumeCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void setParameters(String content) {
        // Starts with an empty transaction id and -999, so a parse that fails before the results
        // entry reports those values.
        this.result = new Result();
        this.content = content;
    }

    /**
     * Returns false on a null reply or on any JSONException, such as a missing key or an empty
     * results array.
     */
    protected boolean parseResult(String jsonData) {
        JSONObject jsonObj = null;

        if (jsonData == null)
            return false;

        IAPConsts.InAppLog("Consume ParseResult : " + jsonData);

        try {
            jsonObj = new JSONObject(jsonData);
            this.resCode = jsonObj.getInt("resCode");
            JSONArray jsonArray = jsonObj.getJSONArray("results");
            JSONObject jsonResult = (JSONObject) jsonArray.get(0);
            result.result = jsonResult.getInt("result");
            result.transactionId = jsonResult.getString("transactionId");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool) {
        // A null callback means no request is made and false is returned.
        if (this.callback == null) {
            return false;
        }

        NetworkCallback netcallback = new NetworkCallback() {
            @Override
            public void onReceive(int responseCode, String responseData) {
                if (parseResult(responseData)) {
                    requestFinished();
                } else {
                    // -999 replaces resCode on failure; result may already be partly filled from
                    // the reply.
                    callback.onConsume(-999, result);
                }
            }
        };

        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");

        NetworkThread networkThread = new NetworkThread(environment, strEncryptionKey, threadPool, netcallback);
        networkThread.start(this.content);
        return true;
    }

    @Override
    protected void requestFinished() {
        this.callback.onConsume(resCode, result);
    }

}
