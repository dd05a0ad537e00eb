/*
 * Singleton preference store under the "settings" module; its own accessors cover the play mode.
 */
package com.velravik.life.preference;

import android.content.Context;

/**
 * 设置
 */
public class SettingsPrefs extends BasePrefs {
    private static SettingsPrefs mPreferences;

    private SettingsPrefs(Context context) {
        super(context);
    }

    /**
     * Synchronized, so only one instance is created; the first context passed is the one kept.
     */
    public static synchronized SettingsPrefs getPreferences(Context context) {
        if (mPreferences == null) {
            synchronized (SettingsPrefs.class) {
                mPreferences = new SettingsPrefs(context);
            }
        }
        return mPreferences;
    }

    @Override
    protected String getModuleName() {
        return "settings";
    }

    public void setPlayMode(int playMode) {
        putInt(SettingsPrefsKey.KEY_PLAY_MODE, playMode);
    }

    public int getPlayMode() {
        // No default is given, so an unset mode yields the BasePrefs getInt fallback.
        return getInt(SettingsPrefsKey.KEY_PLAY_MODE);
    }
}
