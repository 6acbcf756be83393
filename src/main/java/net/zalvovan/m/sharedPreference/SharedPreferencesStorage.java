/*
 * Keeps a first-play flag and a user key in one private SharedPreferences file chosen by base
 * name, locale and zone. Each getter returns a default when no preferences object is open, and
 * each setter writes synchronously with commit().
 */
package net.zalvovan.m.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.Session;

public class SharedPreferencesStorage {

	private static final String IS_FIRST_PLAY 		= "isFirstPlay";
	private static final String USER_KEY 			= "userKey";	

	private SharedPreferences preference;

	/**
	 * A null or empty name falls back to a fixed base. The locale is always appended, and the zone
	 * only when it is not "real". For example, base "game", locale "ko" and zone "dev" give the
	 * file "game.ko.dev".
	 */
	public SharedPreferencesStorage(Context context, String storage) {
		if (storage == null || storage.length() == 0) {
			storage = "netmarbles";
		}
		storage += "." + Session.getLocale();
		if(!Session.getZone().equals("real")){
			storage += "." + Session.getZone();
		}
		preference = context.getSharedPreferences(storage, Context.MODE_PRIVATE);
	}

	public boolean isFirstPlay() {
		// Defaults to true, so a missing key reads as a first play.
		return preference != null ? preference.getBoolean(IS_FIRST_PLAY, true) : true;
	}

	public void saveIsFirstPlay(boolean isFirstPlay) {
		if (preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean(IS_FIRST_PLAY, isFirstPlay);
			// commit() writes to disk synchronously, blocking the calling thread until the save
			// finishes.
			editor.commit();
		}
	}

	public String getUserKey() {
		return preference == null ? "" : preference.getString(USER_KEY, "");
	}

	public void saveUserKey(String userKey) {
		if (preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(USER_KEY, userKey);
			editor.commit();
		}
	}
}
