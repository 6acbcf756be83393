/*
 * Runs an in-app purchase for a Unity game through a billing library and a game server, and
 * reports each outcome to a Unity GameObject through UnitySendMessage. Initialize stores the user
 * and server settings and sets up the billing library on the UI thread. Purchase works only after
 * that setup has succeeded. Each purchase is a chain of callbacks: a check for pending
 * transactions, server registration, the store purchase, server verification, library consume and
 * then server consume, which raises the success event. The steps pass data only through instance
 * fields such as the product ID, the transaction ID and the purchased-item list, so a second
 * Purchase call before a chain ends overwrites what its callbacks read. A failure at any step ends
 * the chain with a fail or cancel event that carries a small JSON error object.
 */
package bp.nmsinapp;

import bp.indicator.BpIndicator;
import bp.nmsaccount.BpNMSAccount;
import bp.nmscenter.BpNMSCenter;
import bp.nmsinapp.helper.IAPConsts;
import bp.nmsinapp.helper.Network;
import bp.nmsinapp.helper.callback.OnConfirmCallback;
import bp.nmsinapp.helper.callback.OnConsumeCallback;
import bp.nmsinapp.helper.callback.OnRegistCallback;
import bp.nmsinapp.helper.data.Result;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends IAPConsts, which supplies NETMARBLES_HTTPSEND_VALUE_STORETYPE and the InAppLog and
 * InAppLogError helpers used throughout.
 */
public class BpNMSInApp extends IAPConsts  {

    /**
     * Unity GameObject that receives every event; the method-name strings below must match methods
     * on that object's script, because UnitySendMessage looks them up by name.
     */
    public static String BPNMSINAPP_GAMEOBJECTNAME = "BpNMSInAppManager";
    public static String BPNMSINAPP_EVENTMETHODNAME_SUCCESS = "Event_NMSInAppPurchase_Success";
    public static String BPNMSINAPP_EVENTMETHODNAME_FAIL = "Event_NMSInAppPurchase_Fail_WithJSonData";
    public static String BpNMSINAPP_EVENTMETHODNAME_CANCEL = "Event_NMSInAppPurchase_Cancel_WithJSonData" ;
    public static String BPNMSINAPP_EVENTMETHODNAME_GAMEDATA = "Event_NMSInAppGameDataCallback";
    public static String BPNMSINAPP_EVENTMETHODNAME_INDICATORSHOW = "Event_NMSInAppIndicatorShow";

    /**
     * Billing-library response code that onPurchase treats as a user cancel rather than a failure.
     */
    public static int NETMARBLES_IAP_RESULT_CANCEL = -1005;
    /**
     * Created on the first GetInstance call and reused after that; all purchase state lives in
     * this one object.
     */
    private static BpNMSInApp m_pInstance = null;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static BpNMSInApp GetInstance() {
        if( m_pInstance == null ) {
            m_pInstance = new BpNMSInApp();
        }
        return m_pInstance;
    }

    /**
     * Needs a logged-in account; otherwise it logs and returns before changing any field, so
     * m_bInitialized stays false. The settings are stored at once, but m_bInitialized becomes true
     * only later in m_initializeListener, so a Purchase that arrives before that callback fails
     * with code -999.
     */
    public void Initialize(int nUserSeq, int nUserDBNum, int nMarketType,
                           String sRegistURL, String sVerifyURL, String sConsumeItemURL, String sEncryptionKey ) {

        if( BpNMSAccount.GetInstance().IsLogined() == false ) {
            BpNMSCenter.GetInstance().ErrorLog("BpNMSInAPP", "BpNMSInApp Initialize Failed. Not Logined.");
            return;
        }

        m_nUserSeq = nUserSeq;
        m_nUserDBNum = nUserDBNum;
        m_nMarketType = nMarketType;
        // The user key is read from the account when Initialize runs; it is not read again until
        // the next Initialize call.
        m_sUserID = BpNMSAccount.GetInstance().GetCurrentUserKey();
        m_sRegistURL = sRegistURL;
        m_sVerifyURL = sVerifyURL;
        m_sConsumeItemURL = sConsumeItemURL;

        // ToNMIAP Initialize Log
        InAppLog( "[NMIAP] Initialize UserSeq:" + m_nUserSeq + " UserDBNum:" + m_nUserDBNum + " MarketType:" + nMarketType
                + " UserID:" + m_sUserID  + " ApplicationID:" + UnityPlayer.currentActivity.getPackageName()
                + " GameCode:" + BpNMSCenter.GetInstance().GetGameCode());

        // Each Initialize builds a new Network with the given encryption key, replacing the one
        // used by earlier requests.
        m_network = null;
        m_network = new Network(sEncryptionKey);

        // The billing library is created and initialized on the UI thread, and its result arrives
        // in m_initializeListener.
        UnityPlayer.currentActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                String marketAppId = null;
                // 0: Google Play, 1: Cayenne, 2: FET
                switch (m_nMarketType) {
                    case 0:
                        IAP.createIAP(StoreType.GooglePlay, false);
                        // For market type 0 the app's own package name serves as the market app
                        // ID.
                        marketAppId = UnityPlayer.currentActivity.getPackageName();
                        break;
                    case 1:
                        IAP.createIAP(StoreType.Cayenne, false);
                        marketAppId = "zalvovan";
                        break;
                    case 2:
                        IAP.createIAP(StoreType.FET, false);
                        marketAppId = "zalvovan";
                        break;
                    default:
                        break;
                }
                IAP.initialize(UnityPlayer.currentActivity, marketAppId, m_initializeListener);
            }
        });
    }

    /**
     * Returns at once; results reach Unity only as events. If setup has not succeeded, it sends a
     * fail event with code -999 and this product ID. The product, game data and gift flag go into
     * fields that every later step reads.
     */
    public void Purchase(String sProductID, String sGameJsonData, boolean bIsGiftToFriend) {

        if(m_bInitialized == false) {
            InAppLog( "[NMIAP] Purchase Failed. Because Not Initialized." );
            SendFailNMSInAppEventWithNoData( sProductID );
            return;
        }

        InAppLog(  "[NMIAP] Purchase<UserCall> Start ProductID:" + sProductID
                + "\nGameJsonData:" + sGameJsonData
                + "\nIsGiftToFriend:" + bIsGiftToFriend );

        m_sProductID = sProductID;
        m_sSendGameData = sGameJsonData;
        m_bGiftToFriend = bIsGiftToFriend;

        // Every purchase first asks the library for pending transactions;
        // m_remainTransactionListener then settles a leftover or goes straight to registration.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IAP.getRemainTransactions(UnityPlayer.currentActivity, m_remainTransactionListener);
            }
        });
    }

    /**
     * Posts a registration request for m_sProductID to m_sRegistURL, and the server's answer
     * reaches m_registCallback together with a transaction ID. The store value is looked up by
     * using m_nMarketType as an index into NETMARBLES_HTTPSEND_VALUE_STORETYPE. A JSONException
     * ends the chain with a -999 fail event.
     */
    private void SendRegist(){

        try{
            JSONObject JSON_Object = new JSONObject();

            JSON_Object.put("account_idx", m_nUserSeq);
            JSON_Object.put("db_num", m_nUserDBNum);
            JSON_Object.put("StoreType", NETMARBLES_HTTPSEND_VALUE_STORETYPE[m_nMarketType]);
            JSON_Object.put("GameCode", BpNMSCenter.GetInstance().GetGameCode());
            JSON_Object.put("ItemId", m_sProductID );
            JSON_Object.put("UserType", BpNMSCenter.GetInstance().GetSNSPlatform());
            JSON_Object.put("UserKey", m_sUserID);
            // Phone number and IP are always sent as the fixed string "0".
            JSON_Object.put("UserPhoneNumber", "0");
            JSON_Object.put("UserIP", "0");
            // GiftFlag is "Y" for a gift to a friend and "N" otherwise.
            if ( m_bGiftToFriend == false ){
                JSON_Object.put("GiftFlag", "N");
            }else{
                JSON_Object.put("GiftFlag", "Y");
            }

            InAppLog("[NMIAP] SendRegist ToServer RegistURL : " + m_sRegistURL);
            InAppLog("[NMIAP] SendRegist ToServer JSONString : " + JSON_Object.toString() );

            m_network.sendRegist(m_sRegistURL, m_nMarketType, JSON_Object.toString(), m_sProductID, m_registCallback);
        }catch (JSONException e) {
            InAppLogError("[NMIAP] SendRegist ToServer JsonException!!");
            e.printStackTrace();
            SendFailNMSInAppEventWithNoData(m_sProductID);
        }
    }

    /**
     * Replaces m_listPurchasedItems with a one-element list holding this purchase. That list is
     * what consumeItems later receives, so verification must come before consumption. The server's
     * answer reaches m_confirmCallback. Any exception here, including game data that is not valid
     * JSON, ends the chain with a -999 fail event.
     */
    private void SendVerify(Purchase purchase){

        m_listPurchasedItems = null;
        m_listPurchasedItems = new ArrayList<Purchase>();
        m_listPurchasedItems.add(purchase);

        try{
            // m_sSendGameData must be a JSON object string. When a leftover transaction is
            // verified, the game data sent is the data of the current Purchase call.
            JSONObject JSON_SendGameData = new JSONObject(m_sSendGameData);
            InAppLog( "SendGameData : " + JSON_SendGameData.toString() );

            // The purchase is wrapped in a one-element "Purchases" array, while VerifyType is the
            // fixed value "PU".
            JSONObject JSON_Purchase = new JSONObject( purchase.toJSONString() );
            JSONArray JSONpurchases = new JSONArray();
            JSONpurchases.put( JSON_Purchase );

            JSONObject JSON_Object = new JSONObject();
            JSON_Object.put("account_idx", m_nUserSeq);
            JSON_Object.put("db_num", m_nUserDBNum);
            JSON_Object.put("VerifyType", "PU");
            // Store type and application ID come from the purchase object itself, unlike
            // SendRegist, which derives the store from the market type.
            JSON_Object.put("StoreType", purchase.getStoreType() );
            JSON_Object.put("ApplicationId", purchase.getApplicationId());
            JSON_Object.put("UserType", BpNMSCenter.GetInstance().GetSNSPlatform());
            JSON_Object.put("UserKey", m_sUserID);
            JSON_Object.put("GameCode", BpNMSCenter.GetInstance().GetGameCode());
            JSON_Object.put("UserPhoneNumber", "0");
            JSON_Object.put("Purchases", JSONpurchases );
            JSON_Object.put("GameData", JSON_SendGameData );

            InAppLog("[NMIAP] SendVerify ToServer VerifyURL : " + m_sVerifyURL);
            InAppLog("[NMIAP] SendVerify ToServer purchase.getTransactionId : " + purchase.getTransactionId() );
            InAppLog("[NMIAP] SendVerify ToServer JSONString : " + JSON_Object.toString() );

            // The transaction ID is passed as a string next to the body so the Network layer can
            // tie the response to this purchase.
            m_network.sendVerify(m_sVerifyURL, String.valueOf(purchase.getTransactionId()), JSON_Object.toString(), m_confirmCallback);
        } catch (Exception e) {
            InAppLogError("[NMIAP] SendVerify ToServer JsonException!!");
            e.printStackTrace();
            SendFailNMSInAppEventWithNoData(m_sProductID);
        }
    }

    /**
     * Hides the native indicator on the UI thread if it is showing, then sends the product ID to
     * the Unity success method.
     */
    public void SendSuccessNMSInAppEvent(String sProductID){

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BpIndicator.GetInstance().BpIndicatorIsShowing()) {
                    BpIndicator.GetInstance().Dismiss();
                }
            }
        });

        UnityPlayer.UnitySendMessage( BPNMSINAPP_GAMEOBJECTNAME, BPNMSINAPP_EVENTMETHODNAME_SUCCESS, sProductID);
    }

    /**
     * Used when there is no server error code; the payload then carries -999.
     */
    public void SendFailNMSInAppEventWithNoData(String sProductID) {
        SendFailNMSInAppEventWithJSONData(sProductID, -999);
    }

    /**
     * The payload is the JSON built by GenerateErrorJsonString; for example, product "gem100" with
     * code 3 yields a string such as {"ErrorCode":3,"ProductId":"gem100"}.
     */
    public void SendFailNMSInAppEventWithJSONData(String sProductID, int nErrorCode) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BpIndicator.GetInstance().BpIndicatorIsShowing()) {
                    BpIndicator.GetInstance().Dismiss();
                }
            }
        });

        String sJsonString = GenerateErrorJsonString(sProductID, nErrorCode);
        UnityPlayer.UnitySendMessage( BPNMSINAPP_GAMEOBJECTNAME, BPNMSINAPP_EVENTMETHODNAME_FAIL, sJsonString);
    }

    /**
     * A cancel without a specific code also reports -999.
     */
    public void SendCancelNMSInAppEventWithNoData(String sProductID) {
        SendCancelNMSInAppEventWithJSONData(sProductID, -999);
    }

    /**
     * Behaves like the fail event but calls the cancel method on the Unity object.
     */
    public void SendCancelNMSInAppEventWithJSONData(String sProductID, int nErrorCode) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BpIndicator.GetInstance().BpIndicatorIsShowing()) {
                    BpIndicator.GetInstance().Dismiss();
                }
            }
        });

        String sJsonString = GenerateErrorJsonString(sProductID, nErrorCode);
        UnityPlayer.UnitySendMessage( BPNMSINAPP_GAMEOBJECTNAME, BpNMSINAPP_EVENTMETHODNAME_CANCEL, sJsonString );
    }

    /**
     * Passes sGameData unchanged to the Unity game-data method.
     */
    public void SendGameDataNMSInAppEvent(String sGameData) {
        UnityPlayer.UnitySendMessage( BPNMSINAPP_GAMEOBJECTNAME, BPNMSINAPP_EVENTMETHODNAME_GAMEDATA, sGameData);
    }

    /**
     * Asks Unity to show its indicator again, with an empty message argument; onPurchase calls
     * this after onRegist has hidden the native indicator.
     */
    public void SendShowIndicatorNMSInAppEvent() {
        UnityPlayer.UnitySendMessage( BPNMSINAPP_GAMEOBJECTNAME, BPNMSINAPP_EVENTMETHODNAME_INDICATORSHOW, "" );
    }

    /**
     * A null product ID becomes "" so the ProductId key is always present.
     */
    private String GenerateErrorJsonString(String sProductID, int nErrorCode) {
        JSONObject jsonErrorData = new JSONObject();
        try {

            jsonErrorData.put("ErrorCode", nErrorCode);
            if( sProductID == null ) {
                jsonErrorData.put("ProductId", "");
            }else {
                jsonErrorData.put("ProductId", sProductID);
            }
            return jsonErrorData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The only place m_bInitialized is set. On failure it also sends a fail event with an empty
     * product ID and code -999, since no product is known at this point.
     */
    private OnInitializeListener m_initializeListener = new OnInitializeListener() {
        @Override
        public void onInitialize(IAPResult result) {
            if (!result.isSuccess()) {
                InAppLogError("[NMIAP] InitializeListener Failed!!!!");
                InAppLogError("[NMIAP] InitializeListener Response : "+result.getResponse());
                InAppLogError("[NMIAP] InitializeListener Message : " + result.getMessage());
                SendFailNMSInAppEventWithNoData("");
                m_bInitialized = false;
            }
            else{
                m_bInitialized = true;
                InAppLog("[NMIAP] InitializeListener Success!");
            }
        }
    };

    /**
     * This is the first step of every Purchase. A transaction left over from an earlier run is
     * verified and consumed before a new one is registered (m_consumeCallback goes on to SendRegist). Only the first pending purchase is
     * handled per call, and m_isRemainVerify records which path was taken so onConfirm can treat a
     * rejected leftover differently.
     */
    private OnGetRemainTransactionsListener m_remainTransactionListener = new OnGetRemainTransactionsListener() {
        @Override
        public void onGetRemainTransactions(IAPResult result, List<Purchase> listPurchases) {

            InAppLog("[NMIAP] onGetRemainTransactions <From NMIAP>");

            // A failed query is handled like an empty list and the chain goes straight to
            // registration. When there are, say, two leftovers, only the one at index 0 is
            // verified in this call; the other is picked up by a later Purchase call.
            if( result.isSuccess() && listPurchases != null && listPurchases.size() > 0) {

                InAppLog("[NMIAP] onGetRemainTransactions calling SendVerify");
                InAppLog("[NMIAP] onGetRemainTransactions result : "+result.isSuccess());
                InAppLog("[NMIAP] onGetRemainTransactions listPurchases.size : "+listPurchases.size());

                m_isRemainVerify = true;
                // Stored as a string so onConfirm and onConsume can compare it with the
                // transactionId the server echoes back.
                m_sPurchaseTID = String.valueOf(listPurchases.get(0).getTransactionId());
                SendVerify(listPurchases.get(0));
            }
            else {
                InAppLog("[NMIAP] onGetRemainTransactions listPurchases.size is 0. SendRegist");
                m_isRemainVerify = false;
                SendRegist();
            }
        }
    };

    /**
     * Last server step. Success needs no transport error, a server result of 0 and a matching
     * transaction ID. After a leftover, the flag is cleared and registration starts for the
     * current product, so the success event fires only for the newly bought item.
     */
    private OnConsumeCallback m_consumeCallback = new OnConsumeCallback() {
        @Override
        public void onConsume(int errorCode, Result result) {
            InAppLog("[NMIAP] onConsume <From Server>");
            if( errorCode == 0 && result.result == 0 &&
                    m_sPurchaseTID.equals( result.transactionId ) )
            {
                if( m_isRemainVerify ) {
                    // The leftover is settled; the requested product is registered now.
                    m_isRemainVerify = false;
                    SendRegist();
                    return;
                }
                // Success Purchase!
                InAppLog("[NMIAP] onConsume <From Server> Success!");
                SendSuccessNMSInAppEvent( m_sProductID );
            }
            else {
                InAppLogError("[NMIAP] onConsume <From Server> Failed.");
                InAppLogError("[NMIAP] onConsume <From Server> ErrorCode:" + errorCode);
                InAppLogError("[NMIAP] onConsume <From Server> result.result:" + result.result);
                InAppLogError("[NMIAP] onConsume <From Server> result.transactionId:" + result.transactionId);
                InAppLogError("[NMIAP] onConsume <From Server> m_nPurchaseTID:" + m_sPurchaseTID);
                // Only the transport code is reported, so a server result of 1 with errorCode 0
                // produces a fail event with ErrorCode 0.
                SendFailNMSInAppEventWithJSONData(m_sProductID, errorCode);
            }
        }
    };

    /**
     * Called by the library after consumeItems. It gathers the non-zero transaction IDs from
     * m_listPurchasedItems and posts them to m_sConsumeItemURL, and the answer goes to
     * m_consumeCallback. A library failure, a list with no usable ID or a JSON error each give a
     * -999 fail event.
     */
    private OnConsumeItemsListener m_consumeListener = new OnConsumeItemsListener() {
        @Override
        public void onConsumeItems(IAPResult result) {

            InAppLog("[NMIAP] onConsumeListener <From NMIAP>" );
            InAppLog("[NMIAP] onConsumeListener <From NMIAP> result.Response : " + result.getResponse() );
            InAppLog("[NMIAP] onConsumeListener <From NMIAP> result.Message : " + result.getMessage() );
            if( result.isSuccess() )
            {
                // The array is sized to the whole list, but only its first index slots get filled.
                // For the list of IDs [0, 42], the array becomes [42, 0] with index 1, so only 42
                // is sent.
                long transactionIds[] = new long[m_listPurchasedItems.size()];
                int index = 0;
                for (Purchase p : m_listPurchasedItems) {
                    long transactionId = p.getTransactionId();
                    // A transaction ID of 0 is skipped and not sent to the server; index counts the kept ones.
                    if(transactionId != 0) {
                        transactionIds[index] = transactionId;
                        index++;
                    }
                }

                if( index != 0 )
                {
                    try {
                        JSONObject objTransactionID;

                        JSONArray arrayTransactionIDs = new JSONArray();
                        for (int i = 0; i < index; i++) {
                            objTransactionID = new JSONObject();
                            // Each ID is sent as a string, so 42 becomes "42".
                            objTransactionID.put("transactionId", JSONObject.numberToString(transactionIds[i]));
                            arrayTransactionIDs.put(objTransactionID);
                        }

                        JSONObject purchaseReq = new JSONObject();
                        purchaseReq.put("account_idx", m_nUserSeq);
                        purchaseReq.put("db_num", m_nUserDBNum);
                        purchaseReq.put("UserType", BpNMSCenter.GetInstance().GetSNSPlatform());
                        purchaseReq.put("UserKey", m_sUserID);
                        purchaseReq.put("UserPhoneNumber", "0");
                        purchaseReq.put("transactionIds", arrayTransactionIDs);

                        InAppLog("[NMIAP] SendConsume <ToServer> JSONString : " + purchaseReq.toString());

                        m_network.sendConsume(m_sConsumeItemURL, purchaseReq.toString(), m_consumeCallback);

                    } catch (JSONException e) {

                        InAppLogError("[NMIAP] onConsumeListener <From NMIAP> Failed JSONException");
                        e.printStackTrace();
                        SendFailNMSInAppEventWithNoData(m_sProductID);
                    }
                }
                else{
                    InAppLogError("[NMIAP] onConsumeListener <From NMIAP> Failed transactionIds.length is zero.");
                    SendFailNMSInAppEventWithNoData(m_sProductID);
                }
            }
            else {
                InAppLogError("[NMIAP] onConsumeListener <From NMIAP> result Failed!");
                SendFailNMSInAppEventWithNoData(m_sProductID);
            }
        }
    };



    /**
     * Handles the server's verification result. With no transport error, a result code of 0 or 2
     * and a matching transaction ID, the purchase list is consumed through the library on the UI
     * thread, and m_consumeListener continues the chain.
     */
    private OnConfirmCallback m_confirmCallback = new OnConfirmCallback() {
        @Override
        public void onConfirm(int errorCode, Result result) {

            InAppLog("[NMIAP] onConfirm <From Server> errorCode:" + errorCode);
            InAppLog("[NMIAP] onConfirm <From Server> result:" + result.result);
            InAppLog("[NMIAP] onConfirm <From Server> m_nPurchaseTID:" + m_sPurchaseTID
                    + " vs result.transactionId:" + result.transactionId);

            if (errorCode == 0 && (result.result == 0 || 2 == result.result) &&
                    m_sPurchaseTID.equals(result.transactionId)) {

                InAppLog("[NMIAP] IAP.consumeItems <ToNMIAP>");
                InAppLog("[NMIAP] IAP.consumeItems <ToNMIAP> m_listPurchasedItems:" + String.valueOf(m_listPurchasedItems));
                InAppLog("[NMIAP] IAP.consumeItems <ToNMIAP> m_listPurchasedItemsString:" + m_listPurchasedItems.toString() );

                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IAP.consumeItems(UnityPlayer.currentActivity, m_listPurchasedItems, m_consumeListener);
                    }
                });
            } else {

                InAppLogError("[NMIAP] onConfirm <From Server> Failed.");

                // For a leftover transaction, the item is consumed even when the server rejects
                // it, as long as the request itself succeeded. Any fail event for that case then
                // comes from the consume path, which goes on to register the product asked for.
                if (errorCode == 0 && m_isRemainVerify) {

                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IAP.consumeItems(UnityPlayer.currentActivity, m_listPurchasedItems, m_consumeListener);
                        }
                    });
                } else {
                    // For a new purchase, or for any transport failure, the chain ends here with
                    // the transport code.
                    SendFailNMSInAppEventWithJSONData(m_sProductID, errorCode);
                }
            }
        }
    };

    /**
     * Receives the store purchase result from the library. A failure with response -1005 sends a
     * cancel event and any other failure sends a fail event, both with -999. A success with a
     * purchase object goes on to server verification.
     */
    private OnPurchaseListener m_purchaseListener = new OnPurchaseListener() {
        @Override
        public void onPurchase(IAPResult result, Purchase purchase) {

            InAppLog("[NMIAP] onPurchase <From NMIAP>");
            InAppLog("[NMIAP] onPurchase result:"+result.getResponse());
            InAppLog("[NMIAP] onPurchase message:" + result.getMessage());

            if(result.isSuccess() == false) {

                if( result.getResponse() != NETMARBLES_IAP_RESULT_CANCEL ) {

                    // Fail Purchase!
                    InAppLogError("[NMIAP] onPurchase <From NMIAP> Failed! result is false.");
                    SendFailNMSInAppEventWithNoData(m_sProductID);
                }
                else {
                    InAppLogError("[NMIAP] onPurchase <From NMIAP> Cancel! result is cancel.");
                    SendCancelNMSInAppEventWithNoData(m_sProductID);
                }
            }
            else {

                if( purchase != null ) {
                    InAppLog("[NMIAP] onPurchase <From NMIAP> Success.");
                    InAppLog(purchase.toString());

                    // m_bIndicatorShowed was recorded in onRegist just before the native indicator
                    // was hidden for the store UI.
                    if(m_bIndicatorShowed) {
                        SendShowIndicatorNMSInAppEvent();
                    }

                    // Try Verify
                    SendVerify( purchase );
                }
                else {
                    InAppLogError("[NMIAP] onPurchase <From NMIAP> Failed! purchase object is NULL.");
                    SendFailNMSInAppEventWithNoData( m_sProductID );
                }
            }
        }
    };


    /**
     * Handles the server's registration result. A non-zero errorCode ends the chain with that
     * code. On success the server's transactionId becomes m_sPurchaseTID, which the confirm and
     * consume callbacks compare against. The purchase JSON uses the server's itemId, not
     * m_sProductID, and the transaction ID is parsed to a long for IAP.purchase, so "123456"
     * becomes 123456L.
     */
    private OnRegistCallback m_registCallback = new OnRegistCallback() {
        @Override
        public void onRegist(int errorCode, String transactionId, String itemId, String  responseString) {

            InAppLog("[NMIAP] onRegist <From Server>");
            InAppLog("[NMIAP] onRegist <From Server> ErrorCode:" + errorCode);
            InAppLog("[NMIAP] onRegist <From Server> transactionId:" + transactionId);
            InAppLog("[NMIAP] onRegist <From Server> itemId:" + itemId);
            InAppLog("[NMIAP] onRegist <From Server> responseString:" + responseString);

            if (errorCode == 0) {

                m_sPurchaseTID = transactionId;

                try{
                    JSONObject JSON_Object = new JSONObject();
                    JSON_Object.put("productId", itemId);

                    InAppLog("[NMIAP] onRegist IAP.purchase <ToNMIAP> transactionID : " + transactionId );
                    InAppLog("[NMIAP] onRegist IAP.purchase <ToNMIAP> ProductID : " + JSON_Object.toString() );

                    // The native indicator is hidden before the store UI opens, and remembered so
                    // onPurchase can ask Unity to show it again.
                    m_bIndicatorShowed = BpIndicator.GetInstance().BpIndicatorIsShowing();
                    if(m_bIndicatorShowed) {
                        BpIndicator.GetInstance().Dismiss();
                    }

                    switch (m_nMarketType) {
                        case 0:
                            break;
                        // Market type 1 reads the "Etc01" object from the response; its "amount"
                        // string is parsed to an int, so "1200" becomes 1200, and "strMac" is sent
                        // as accessToken.
                        case 1: {
                            JSONObject JSON_responseString = new JSONObject(responseString);
                            JSONObject JSON_Etc01 = JSON_responseString.getJSONObject("Etc01");
                            JSON_Object.put("amount", Integer.parseInt(JSON_Etc01.getString("amount")));
                            JSON_Object.put("accessToken", JSON_Etc01.getString("strMac"));
                            break;
                        }
                        // Market type 2 needs only the "token" value from "Etc01", sent as
                        // accessToken.
                        case 2: {
                            JSONObject JSON_responseString = new JSONObject(responseString);
                            JSONObject JSON_Etc01 = JSON_responseString.getJSONObject("Etc01");
                            JSON_Object.put("accessToken", JSON_Etc01.getString("token"));
                            break;
                        }
                        default:
                            break;
                    }

                    IAP.purchase(UnityPlayer.currentActivity, JSON_Object.toString(), Long.parseLong(transactionId), m_purchaseListener);
                } catch ( JSONException e ) {
                    InAppLogError("[NMIAP] IAP.purchase <ToIMIAP> Failed. by JSONException");
                    e.printStackTrace();
                    SendFailNMSInAppEventWithNoData( m_sProductID );
                    return;
                }
            }else {
                SendFailNMSInAppEventWithJSONData( m_sProductID, errorCode );
            }
        }
    };

    /**
     * Set only by m_initializeListener; Purchase refuses to start while it is false.
     */
    private boolean m_bInitialized = false;
    private int m_nUserSeq = 0;
    private int m_nUserDBNum = 0;
    private int m_nMarketType = 0;
    private String m_sUserID = null;
    private String m_sRegistURL = null;
    private String m_sVerifyURL = null;
    private String m_sConsumeItemURL = null;
    /**
     * Records whether the native indicator was showing when registration succeeded.
     */
    private boolean m_bIndicatorShowed = false;
    /**
     * True while a leftover transaction is being verified and consumed; it changes how onConfirm
     * handles a rejection and how onConsume finishes.
     */
    private boolean m_isRemainVerify = false;
    private String m_sProductID = null;
    private boolean m_bGiftToFriend = false;
    private String m_sSendGameData = null;
    private Network m_network = null;
    /**
     * Items handed to consumeItems; SendVerify replaces the list on each verification.
     */
    private List<Purchase> m_listPurchasedItems = new ArrayList<Purchase>();
    /**
     * The transaction ID that the server's confirm and consume responses must echo, taken from a
     * leftover purchase or from registration.
     */
    private String m_sPurchaseTID = null;
}
