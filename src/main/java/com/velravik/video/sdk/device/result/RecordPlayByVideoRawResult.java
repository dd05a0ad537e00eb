/*
 * Stores the request id it is built with and DeviceCmd.recordPlayByVideoRaw in inherited
 * DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command recordPlayByVideoRaw.
 */
public class RecordPlayByVideoRawResult extends DeviceResult {

    public RecordPlayByVideoRawResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordPlayByVideoRaw;
    }
}
