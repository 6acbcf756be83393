/*
 * Stores tokens, a user ID, an mnui value and per-game channel codes in one Property-backed config
 * file on external storage. The directory depends on the locale, and the zone changes only the
 * file name. Each load calls property.load() before reading its key. Each save sets the key, or
 * removes it when the value is null, and then calls save(). When external storage is not mounted,
 * no Property is created, so every load returns null and every save does nothing.
 */
package net.zalvovan.m.sign.storage;

import android.os.Environment;

import java.io.File;

import net.zalvovan.m.Session;

public class SDCardCommonFileStorage {
	private static final String	PERSISTENT_TOKEN 				= "persistentToken";
	private static final String	USER_ID 						= "userId";
	private static final String	NMPERSISTENT_SIGN_TOKEN 		= "NMPersistentSignToken";
	private static final String	MNUI	 						= "mnui";
	private Property			property;

	public SDCardCommonFileStorage() {
		String locale = Session.getLocale();
		String zone = Session.getZone();

		// The mkdirs() result is not checked, and the directory is created before the mount state
		// is tested.
		String path = Environment.getExternalStorageDirectory() + "/Zalvovan/netmarbles/" + locale;

		File pathFile = new File(path);
		pathFile.mkdirs();

		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String storage = path + "/config";
			// Zone "real" uses plain "config". Any other zone, such as "dev", gives "config.dev"
			// in the same locale directory.
			if(!zone.equals("real")){
				storage += "." + zone;
			}
			property = new Property(storage);
		}
	}

	public String loadMmui() {
		String mnui = null;

		if (property != null) {
			property.load();
			mnui = property.getString(MNUI);
		}

		return mnui;
	}

	public void saveMnui(String mnui) {
		if (property != null) {
			if (mnui == null) {
				property.remove(MNUI);
			} else {
				property.setString(MNUI, mnui);
			}
			property.save();
		}
	}
	public String loadNMPersistentSignToken() {
		String nmPersistentSignToken = null;

		if (property != null) {
			property.load();
			nmPersistentSignToken = property.getString(NMPERSISTENT_SIGN_TOKEN);
		}

		return nmPersistentSignToken;
	}

	public void saveNMPersistentSignToken(String NMPersistentSignToken) {
		if (property != null) {
			if (NMPersistentSignToken == null) {
				property.remove(NMPERSISTENT_SIGN_TOKEN);
			} else {
				property.setString(NMPERSISTENT_SIGN_TOKEN, NMPersistentSignToken);
			}
			property.save();
		}
	}	
	
	public String loadPersistentToken() {
		String persistentToken = null;

		if (property != null) {
			property.load();
			persistentToken = property.getString(PERSISTENT_TOKEN);
		}

		return persistentToken;
	}

	public void savePersistentToken(String persistentToken) {
		if (property != null) {
			if (persistentToken == null) {
				property.remove(PERSISTENT_TOKEN);
			} else {
				property.setString(PERSISTENT_TOKEN, persistentToken);
			}
			property.save();
		}
	}

	/**
	 * The game code is used directly as the property key, alongside the fixed keys above. A null
	 * result also comes back when storage was not mounted.
	 */
	public String loadChannelCode(String gameCode) {
		String channelCode = null;

		if (property != null) {
			property.load();
			channelCode = property.getString(gameCode);
		}

		return channelCode;
	}

	public void saveChannelCode(String gameCode, String channelCode) {
		if (property != null) {
			// Passing null removes the entry for this game instead of setting a value.
			if (channelCode == null) {
				property.remove(gameCode);
			}
			else {
				property.setString(gameCode, channelCode);
			}
			property.save();
		}
	}

	public String loadUserId() {
		String userId = null;

		if (property != null) {
			property.load();
			userId = property.getString(USER_ID);
		}

		return userId;
	}

	public void saveUserId(String userId) {
		if (property != null) {
			if (userId == null) {
				property.remove(USER_ID);
			} else {
				property.setString(USER_ID, userId);
			}
			property.save();
		}
	}
}
