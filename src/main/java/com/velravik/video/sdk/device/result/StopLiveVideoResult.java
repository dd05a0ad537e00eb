/*
 * Stores the request id it is built with and DeviceCmd.stopLiveVideo in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command stopLiveVideo.
 */
public class StopLiveVideoResult extends DeviceResult {

    public StopLiveVideoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.stopLiveVideo;
    }
}
