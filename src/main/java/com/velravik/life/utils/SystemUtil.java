package com.velravik.life.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process and package names, used to run the application's start-up only in its default process.
 */
public class SystemUtil {

    /** The name of the running process with the given pid, or null when it is not listed. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
