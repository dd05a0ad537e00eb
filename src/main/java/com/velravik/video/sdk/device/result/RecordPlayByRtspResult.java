/*
 * Stores the request id it is built with and DeviceCmd.recordPlayByRtsp in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command recordPlayByRtsp.
 */
public class RecordPlayByRtspResult extends DeviceResult {

    public RecordPlayByRtspResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordPlayByRtsp;
    }
}
