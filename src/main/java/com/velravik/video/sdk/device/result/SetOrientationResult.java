/*
 * Stores the request id it is built with and DeviceCmd.setOrientation in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setOrientation.
 */
public class SetOrientationResult extends DeviceResult {

    public SetOrientationResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setOrientation;
    }
}
