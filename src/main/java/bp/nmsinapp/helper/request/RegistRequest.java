/*
 * Sends a registration request body by POST through a NetworkThread and reports the reply to an
 * OnRegistCallback. The reply supplies resCode and transactionId, and for market types other than
 * 1 and 2 its productId replaces the item id given to setParameters. The raw reply string is kept
 * and passed to the callback on both success and failure.
 */
package bp.nmsinapp.helper.request;

import bp.nmsinapp.helper.IAPConsts;
import bp.nmsinapp.helper.NetworkCallback;
import bp.nmsinapp.helper.NetworkEnvironment;
import bp.nmsinapp.helper.NetworkThread;
import bp.nmsinapp.helper.callback.OnRegistCallback;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistRequest extends GameServerRequest {
    private String transactionId;
    /**
     * Raw reply text, stored before parsing so the failure path can still pass it on.
     */
    private String responseString;
    private String itemId;
    private int marketType;
    private OnRegistCallback callback;

    public RegistRequest(String url, int marketType, OnRegistCallback callback) {
        this.url = url;
        this.marketType = marketType;
        this.callback = callback;
    }

    public void setParameters(String Content, String itemId) {
        this.itemId = itemId;
        this.content = Content;
    }

    protected boolean parseResult(String jsonData) {
        JSONObject jsonObj = null;

        if (jsonData == null)
            return false;

        IAPConsts.InAppLog("Regist ParseResult : " + jsonData);

        try {
            jsonObj = new JSONObject(jsonData);
            this.resCode = jsonObj.getInt("resCode");
            // If resCode and transactionId parse but productId is missing, the callback gets -999
            // with the parsed transaction id and the item id from setParameters.
            this.transactionId = jsonObj.getString("transactionId");
            // for markets other than 1 and 2 the item id comes from the response
            if(marketType != 1 && marketType != 2)
                this.itemId = jsonObj.getString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool) {
        if (this.callback == null) {
            // No callback means nothing is sent and false is returned.
            return false;
        }

        NetworkCallback netcallback = new NetworkCallback() {
            @Override
            public void onReceive(int responseCode, String responseData) {
                // Null when the reply is null, and parsing then fails at once.
                responseString = responseData;

                if (parseResult(responseData)) {
                        requestFinished();
                } else {
                    callback.onRegist(-999, transactionId, itemId, responseString);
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
        this.callback.onRegist(resCode, transactionId, itemId, responseString);
    }
}
