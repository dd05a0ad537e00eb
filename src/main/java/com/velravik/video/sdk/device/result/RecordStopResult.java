/*
 * Stores the given request id and DeviceCmd.recordStop in inherited DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command recordStop.
 */
public class RecordStopResult extends DeviceResult {

    public RecordStopResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordStop;
    }
}
