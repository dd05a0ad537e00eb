/*
 * Result object for a startTalkBack device command, carrying the request id it answers.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StartTalkBackResult extends DeviceResult {
    public StartTalkBackResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.startTalkBack;
    }
}
