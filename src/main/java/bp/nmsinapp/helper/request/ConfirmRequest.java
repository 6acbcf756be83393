/*
 * Sends a confirm request body by POST through a NetworkThread and turns the JSON reply into a
 * Result for an OnConfirmCallback. setParameters must run before send, because parsing writes into
 * the Result it creates. The reply's RavenBillingData object supplies resCode and the first
 * results entry, and its GameData object is passed on to BpNMSInApp. Any parse failure reports
 * -999 in place of resCode.
 */
package bp.nmsinapp.helper.request;

import bp.nmsinapp.BpNMSInApp;
import bp.nmsinapp.helper.IAPConsts;
import bp.nmsinapp.helper.NetworkCallback;
import bp.nmsinapp.helper.NetworkEnvironment;
import bp.nmsinapp.helper.NetworkThread;
import bp.nmsinapp.helper.callback.OnConfirmCallback;
import bp.nmsinapp.helper.data.Result;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmRequest extends GameServerRequest {
    private OnConfirmCallback callback;

    public ConfirmRequest(String url, OnConfirmCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * Seeds the Result with the known transaction id and -999, which the failure path reports if
     * parsing stops before the results entry.
     */
    public void setParameters(String content, String transactionId) {
        this.result = new Result(transactionId);
        this.content = content;
    }

    protected boolean parseResult(String jsonData) {
        JSONObject jsonObj = null;

        // A null reply fails here, and the callback then gets -999.
        if (jsonData == null)
            return false;

        IAPConsts.InAppLog("Verify ParseResult : " + jsonData);

        try {
            jsonObj = new JSONObject(jsonData);
            JSONObject JSONbody = jsonObj.getJSONObject("RavenBillingData");
            this.resCode = JSONbody.getInt("resCode");
            JSONArray jsonArray = JSONbody.getJSONArray("results");
            // Only the first entry is read; an empty array makes get(0) throw JSONException, so
            // parsing returns false.
            JSONObject jsonResult = (JSONObject) jsonArray.get(0);
            result.result = jsonResult.getInt("result");
            result.transactionId = jsonResult.getString("transactionId");

            // game data is forwarded for every result except 8
            if (result.result != 8)
            {
                // A missing GameData object also throws here, so the callback gets -999 even
                // though resCode and result were already parsed.
                JSONObject purchaseResult = jsonObj.getJSONObject("GameData");
                BpNMSInApp.GetInstance().SendGameDataNMSInAppEvent(purchaseResult.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean send(String strEncryptionKey, ThreadPoolExecutor threadPool) {
        // With no callback nothing is sent and false is returned.
        if (this.callback == null) {
            return false;
        }

        NetworkCallback netcallback = new NetworkCallback() {
            @Override
            public void onReceive(int responseCode, String responseData) {
                if (parseResult(responseData)) {
                    requestFinished();
                } else {
                    callback.onConfirm(-999, result);
                }
            }
        };

        NetworkEnvironment environment = new NetworkEnvironment(url, "POST");

        NetworkThread networkThread = new NetworkThread(environment, strEncryptionKey, threadPool, netcallback);
        networkThread.start(this.content);
        // True only means the request was handed to the thread, not that the server accepted it.
        return true;
    }

    @Override
    protected void requestFinished() {
        this.callback.onConfirm(resCode, result);
    }
}
