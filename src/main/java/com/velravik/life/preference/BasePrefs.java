package com.velravik.life.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's preference stores. Each store names its module; keys are kept under that name
 * in the shared preference file, or in a file of its own when a store overrides
 * getPrefsFileName().
 */
public abstract class BasePrefs {
    private static final String DEFAULT_FILE = "velravik_life_prefs";

    private final SharedPreferences mPrefs;

    public BasePrefs(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(getPrefsFileName(), Context.MODE_PRIVATE);
    }

    protected abstract String getModuleName();

    protected String getPrefsFileName() {
        return DEFAULT_FILE;
    }

    private String key(String key) {
        return getModuleName() + "." + key;
    }

    protected void putInt(String key, int value) {
        mPrefs.edit().putInt(key(key), value).apply();
    }

    /** 0 when nothing is stored under key. */
    protected int getInt(String key) {
        return getInt(key, 0);
    }

    protected int getInt(String key, int defValue) {
        return mPrefs.getInt(key(key), defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key(key), value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key(key), value).apply();
    }

    /** null when nothing is stored under key. */
    public String getString(String key) {
        return mPrefs.getString(key(key), null);
    }
}
