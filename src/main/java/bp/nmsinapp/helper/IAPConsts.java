/*
 * Holds the names and fixed values used in in-app purchase HTTP messages: keys sent in requests,
 * keys read from responses, result codes, market type indexes and a log switch. The string
 * constants are literal field names, so changing one changes the message sent or the field looked
 * up.
 */
package bp.nmsinapp.helper;

public class IAPConsts
{
	/**
	 * Response result code values. Only 0 and 2 are defined here.
	 */
	public static final int NETMARBLES_RESCODE_OK = 0;
	public static final int NETMARBLES_RESCODE_CONSUME_OK = 2;

	public static final String NETMARBLES_HTTPSEND_KEY_PURCHASES = "Purchases";
	public static final String NETMARBLES_HTTPSEND_KEY_ITEMID = "ItemId";
	public static final String NETMARBLES_HTTPSEND_KEY_PRODUCTID = "productId";
	public static final String NETMARBLES_HTTPSEND_KEY_TRANSACTIONID = "transactionId";
	public static final String NETMARBLES_HTTPSEND_KEY_GAMEDATA = "GameData";
	public static final String NETMARBLES_HTTPSEND_KEY_GIFTFLAG = "GiftFlag";
	public static final String NETMARBLES_HTTPSEND_KEY_VERIFYTYPE = "VerifyType";
	public static final String NETMARBLES_HTTPSEND_KEY_STORETYPE = "StoreType";
	public static final String NETMARBLES_HTTPSEND_KEY_APPLICATIONID = "ApplicationId";
	public static final String NETMARBLES_HTTPSEND_KEY_GAMECODE = "GameCode";
	public static final String NETMARBLES_HTTPSEND_KEY_USERSEQ = "account_idx";
	public static final String NETMARBLES_HTTPSEND_KEY_USERDBNUM = "db_num";
	public static final String NETMARBLES_HTTPSEND_KEY_USERKEY = "UserKey";
	public static final String NETMARBLES_HTTPSEND_KEY_USERIP = "UserIP";
	public static final String NETMARBLES_HTTPSEND_KEY_USERTYPE = "UserType";
	public static final String NETMARBLES_HTTPSEND_KEY_USERPHONENUMBER = "UserPhoneNumber";
	public static final String NETMARBLES_HTTPSEND_KEY_TRANSCATIONIDS = "transactionIds";

	/**
	 * The GiftFlag field takes "Y" or "N".
	 */
	public static final String NETMARBLES_HTTPSEND_VALUE_GIFTTRUE = "Y";
	public static final String NETMARBLES_HTTPSEND_VALUE_GIFTFALSE = "N";
	public static final String NETMARBLES_HTTPSEND_VALUE_VERIFYTYPE = "PU";
	/**
	 * The user IP field is sent as the fixed string "0", and the phone number field below is too.
	 */
	public static final String NETMARBLES_HTTPSEND_VALUE_USERIP = "0";
	public static final String NETMARBLES_HTTPSEND_VALUE_USERTYPE_ZALVOVAN = "zalvovan";
	public static final String NETMARBLES_HTTPSEND_VALUE_USERPHONENUMBER = "0";

	/**
	 * Indexed by the E_NETMARBLES_MARKET_TYPE_ constants: 0 gives "googleplay", 1 gives "cayenne"
	 * and 2 gives "fet". Any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] NETMARBLES_HTTPSEND_VALUE_STORETYPE = {"googleplay", "cayenne", "fet"};

	public static final String NETMARBLES_HTTPRECEIVE_KEY_RESULTS = "results";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_RESULT = "result";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_TRANSACTIONID = "transactionId";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_RAVENBILLINGDATA = "RavenBillingData";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_TOKEN = "token";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_GAMEDATA = "GameData";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_ETC01 = "Etc01";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_RESCODE = "resCode";
	public static final String NETMARBLES_HTTPERCEIVE_KEY_STRMAC = "strMac";
	public static final String NETMARBLES_HTTPERCEIVE_KEY_APPLICATIONID = "applicationId";

	/**
	 * While this is false, the blocks guarded in InAppLog and InAppLogError never run.
	 */
	public static final boolean NETMARBLES_IAP_LOG_STATE = false;

	/**
	 * These values match the positions in NETMARBLES_HTTPSEND_VALUE_STORETYPE, so they double as
	 * indexes into it.
	 */
	public static final int E_NETMARBLES_MARKET_TYPE_GOOGLE_PLAY = 0;
	public static final int E_NETMARBLES_MARKET_TYPE_CAYENNE = 1;
	public static final int E_NETMARBLES_MARKET_TYPE_FAREASTONE	= 2;

	public static void InAppLog( String sLog )
	{
		if( NETMARBLES_IAP_LOG_STATE )
		{
		}
	}

	public static void InAppLogError( String sLog )
	{
		if( NETMARBLES_IAP_LOG_STATE )
		{
		}
	}
}
