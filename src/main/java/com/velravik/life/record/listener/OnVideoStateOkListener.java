/*
 * Callbacks fired after play or stop commands complete successfully.
 */
package com.velravik.life.record.listener;

public interface OnVideoStateOkListener {
    /** * 开启播放指令执行成功  * */
    void onPlayOk();

    /** * 停止播放指令执行成功  * */
    void onStopOk();
}
