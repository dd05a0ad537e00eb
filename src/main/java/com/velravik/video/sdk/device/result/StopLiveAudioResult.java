/*
 * Stores the request id it is built with and DeviceCmd.stopLiveAudio in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command stopLiveAudio.
 */
public class StopLiveAudioResult extends DeviceResult {

    public StopLiveAudioResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.stopLiveAudio;
    }
}
