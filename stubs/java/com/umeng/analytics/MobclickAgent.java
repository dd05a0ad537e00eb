/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not on Maven Central): the
 * calls the app makes to report page and session times. It keeps the pages reported, as the
 * analytics server would receive them, and prints each on standard output; it sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> PAGES = new ArrayList<String>();

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onPageStart(String pageName) {
        report("start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        report("end " + pageName);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The page starts and ends reported so far ("start NAME", "end NAME"), oldest first. */
    public static synchronized List<String> pages() {
        return new ArrayList<String>(PAGES);
    }

    private static synchronized void report(String event) {
        PAGES.add(event);
        System.out.println("[umeng stand-in] page " + event);
    }
}
