/*
 * Turns the system's close-system-dialogs broadcast into listener calls: reason homekey becomes
 * onHomePressed, and recentapps becomes onHomeLongPressed. A receiver is registered between
 * startWatch and stopWatch, and callers must pair the two on the same context.
 */
package com.velravik.life.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the user presses Home (or long-presses it for recent apps), which the
 * system announces as a close-system-dialogs broadcast with a reason.
 */
public class HomeWatcher {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * A second call while watching does nothing, so only one receiver is ever registered at a
     * time.
     */
    public void startWatch() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Without a listener or a reason the broadcast is ignored. Any reason other than
                // the two known ones is ignored as well.
                if (mListener == null || reason == null) {
                    return;
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    mListener.onHomePressed();
                } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
        // RECEIVER_EXPORTED lets this receiver get broadcasts sent from outside the app, which is
        // where this system broadcast comes from.
        mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Clearing mReceiver lets a later startWatch register again, and makes an extra stopWatch do
     * nothing.
     */
    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
