/*
 * Preference store for device location, using "com.velravik.video.location" as both module name
 * and prefs file name.
 */
package com.velravik.life.preference;

import android.content.Context;

/**
 * 保存设备位置信息
 */
public class LocationPrefs extends BasePrefs {

    private static LocationPrefs mInstance = null;

    public static LocationPrefs getPreferences(Context context) {
        // Built lazily; the first caller's context is the one kept.
        if (mInstance == null) {
            mInstance = new LocationPrefs(context);
        }
        return mInstance;
    }

    public LocationPrefs(Context context) {
        super(context);
    }

    @Override
    protected String getModuleName() {
        return "com.velravik.video.location";
    }

    @Override
    protected String getPrefsFileName() {
        // Ties the file name to the module name.
        return getModuleName();
    }
}
