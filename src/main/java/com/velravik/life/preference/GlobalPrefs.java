/*
 * Preferences under the "global" module name, holding the screen light mode.
 */
package com.velravik.life.preference;

import android.content.Context;

public class GlobalPrefs extends BasePrefs {

    private static GlobalPrefs mInstance = null;

    public static GlobalPrefs getPreferences(Context context) {
        // Built lazily on the first call; the context passed then is kept, and later ones are
        // ignored.
        if (mInstance == null) {
            mInstance = new GlobalPrefs(context);
        }
        return mInstance;
    }

    public GlobalPrefs(Context context) {
        super(context);
    }

    @Override
    protected String getModuleName() {
        return "global";
    }

    public void putScreenMode(int mode) {
        putInt(GlobalPrefsKey.KEY_PRE_SCREEN_LIGHT_MODE, mode);
    }

    public int getScreenMode() {
        // Returns 1 when no mode was stored.
        return getInt(GlobalPrefsKey.KEY_PRE_SCREEN_LIGHT_MODE, 1);
    }

}
