/*
 * Starts optional install and event tracking SDKs from activity lifecycle hooks, each switched on
 * by a resource string read through BpNMSCenter. OnCreate may start PartyTrack and AppsFlyer,
 * OnResume may activate Facebook event logging, and the remaining hooks have empty bodies.
 */
package bp.admodule;

import android.app.Activity;

import bp.nmscenter.BpNMSCenter;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;

import it.partytrack.sdk.Track;

public class AdInterface {
	/**
	 * A flag counts only when its string equals "true" exactly, case included; any other value
	 * skips that SDK.
	 */
	public static void OnCreate(Activity activity) {
		if(BpNMSCenter.GetResString("use_partytrack").equals("true"))
		{
			String scPartyTrackAppId = BpNMSCenter.GetResString("partytrack_appid");
			// The app ID resource must parse as a decimal int, or Integer.valueOf throws
			// NumberFormatException out of OnCreate.
			int nPartyTrackAppId = Integer.valueOf(scPartyTrackAppId);
			String scPartyTrackAppSecret = BpNMSCenter.GetResString(
					"partytrack_appsecret");
			Track.start(activity, nPartyTrackAppId, scPartyTrackAppSecret);
		}
		if(BpNMSCenter.GetResString("use_appflyer").equals("true"))
		{
			String sc_AppflyerAppID = BpNMSCenter.GetResString("appflyer_appid");
			String sc_AppflyerDEV_KEY = BpNMSCenter.GetResString("appflyer_devkey");
			AppsFlyerLib.setAppId(sc_AppflyerAppID);
			AppsFlyerLib.setAppsFlyerKey(sc_AppflyerDEV_KEY);
			AppsFlyerLib.sendTracking(activity);
		}
	}

	public static void OnStart(Activity activity) {
	}

	public static void OnStop(Activity activity) {
	}

	public static void OnResume(Activity activity) {
		if(BpNMSCenter.GetResString("use_facebook_ad").equals("true"))
		{
			String scFaceBookAppId = BpNMSCenter.GetResString("bpfacebook_app_id");
			AppEventsLogger.activateApp(activity, scFaceBookAppId);
		}
	}

	public static void OnPause(Activity activity) {
	}

	public static void OnExit(Activity activity) {
	}

	public static void OnLogin(Activity activity) {
	}
}
