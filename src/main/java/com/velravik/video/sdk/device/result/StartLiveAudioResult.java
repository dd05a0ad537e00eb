/*
 * Result object for a startLiveAudio device command, carrying the request id it answers.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StartLiveAudioResult extends DeviceResult {
    public StartLiveAudioResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.startLiveAudio;
    }
}
