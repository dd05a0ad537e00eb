/*
 * Stores the request id it is built with and DeviceCmd.recordSetRate in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command recordSetRate.
 */
public class RecordSetRateResult extends DeviceResult {

    public RecordSetRateResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordSetRate;
    }
}
