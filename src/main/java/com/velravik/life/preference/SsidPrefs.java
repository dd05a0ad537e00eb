/*
 * Stores network passwords keyed by SSID in the "ssid_info" prefs file, through a lazily created
 * singleton.
 */
package com.velravik.life.preference;

import android.content.Context;

import com.velravik.life.VelravikLife;

public class SsidPrefs extends BasePrefs {

    private final static String ModuleName = "ssid_info";

    private SsidPrefs(Context context) {
        super(context);
    }

    public static SsidPrefs getInstance() {
        // Referencing SsidPrefsHolder here triggers its one-time construction via JVM class
        // initialization.
        return SsidPrefsHolder.instanceHolder;
    }

    @Override
    protected String getModuleName() {
        return ModuleName;
    }

    @Override
    protected String getPrefsFileName() {
        return getModuleName();
    }

    public void putSsidInfo(String ssid, String ssidPwd) {
        // The SSID itself is the key, so saving the same SSID again replaces its password.
        putString(ssid, ssidPwd);
    }

    public String getSsidPwd(String ssid) {
        // Yields getString's result for an unknown SSID.
        return getString(ssid);
    }

    /**
     * Built when getInstance first loads this holder, with VelravikLife.getInstance() as the
     * context.
     */
    private static class SsidPrefsHolder {
        public static SsidPrefs instanceHolder = new SsidPrefs(VelravikLife.getInstance());

    }
}
