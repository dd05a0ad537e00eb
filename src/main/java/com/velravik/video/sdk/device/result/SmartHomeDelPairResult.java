/*
 * Stores the request id it is built with and DeviceCmd.smartHomeDelPair in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command smartHomeDelPair.
 */
public class SmartHomeDelPairResult extends DeviceResult {

    public SmartHomeDelPairResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.smartHomeDelPair;
    }
}
