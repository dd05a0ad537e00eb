/*
 * Callback for scrolling to a time, given as a string.
 */
package com.velravik.life.record.listener;

public interface OnScrollToTimeListener {

    void onScrollToTime(String time);
}
