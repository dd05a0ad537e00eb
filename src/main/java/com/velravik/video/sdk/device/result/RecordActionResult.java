/*
 * Stores the request id it is built with and DeviceCmd.recordAction in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command recordAction.
 */
public class RecordActionResult extends DeviceResult {

    public RecordActionResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.recordAction;
    }
}
