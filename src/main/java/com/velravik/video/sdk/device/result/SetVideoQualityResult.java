/*
 * Stores the request id it is built with and DeviceCmd.setVideoQuality in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setVideoQuality.
 */
public class SetVideoQualityResult extends DeviceResult {

    public SetVideoQualityResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setVideoQuality;
    }
}
