/*
 * Stores the request id it is built with and DeviceCmd.setPowerFrequency in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setPowerFrequency.
 */
public class SetPowerFrequencyResult extends DeviceResult {

    public SetPowerFrequencyResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setPowerFrequency;
    }
}
