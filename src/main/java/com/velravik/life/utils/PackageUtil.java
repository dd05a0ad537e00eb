package com.velravik.life.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name and whether the screen is locked.
 */
public class PackageUtil {

    /** versionName from the manifest, or "" when the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True while the keyguard (lock screen) is showing. */
    public static boolean isKeyGuard(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }
}
