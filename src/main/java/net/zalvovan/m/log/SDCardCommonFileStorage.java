/*
 * Stores and reads a tracking id in a hidden ".log" file under a fixed directory on external
 * storage, through Property.
 */
package net.zalvovan.m.log;

import android.os.Environment;

import java.io.File;

public class SDCardCommonFileStorage {
    private Property property;

    public SDCardCommonFileStorage() {
        String path = Environment.getExternalStorageDirectory() + "/Zalvovan/" + "netmarbles";
        File file = new File(path);
        // The directory is created before the mount state is checked, and the result is ignored.
        file.mkdirs();

        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, property stays null: loads return null and saves
        // do nothing.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String filename = path + "/.log";
            property = new Property(filename);
        }
    }

    public String loadTrackingId() {
        if (property == null) {
            return null;
        }
        property.load();
        return property.getString("trackingId");
    }

    public void saveTrackingId(String trackingId) {
        if (property == null) {
            return;
        }
        // A null id removes the key instead of storing null.
        if (trackingId == null) {
            property.remove("trackingId");
        } else {
            property.setString("trackingId", trackingId);
        }
        property.save();
    }
}
