package com.velravik.life.record.listener;

/**
 * Play and stop requests; seekTime is the position where playback starts.
 */
public interface OnControllListener {
    /** * 点击播放按钮, 开启播放  * */
    void onPlayVideo(long seekTime);

    /** * 点击停止按钮, 停止播放  * */
    void onStopVideo();

}
