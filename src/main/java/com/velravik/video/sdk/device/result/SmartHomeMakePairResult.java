/*
 * Stores the request id it is built with and DeviceCmd.smartHomeMakePair in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command smartHomeMakePair.
 */
public class SmartHomeMakePairResult extends DeviceResult {

    public SmartHomeMakePairResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.smartHomeMakePair;
    }
}
