package com.velravik.video.sdk.utils;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under one tag, or under the tag given.
 */
public class DanaLog {

    private static final String TAG = "VelravikSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
