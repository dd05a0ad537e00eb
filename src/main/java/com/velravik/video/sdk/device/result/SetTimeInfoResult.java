/*
 * Stores the given request id and DeviceCmd.setTimeInfo in inherited DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setTimeInfo.
 */
public class SetTimeInfoResult extends DeviceResult {

    public SetTimeInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setTimeInfo;
    }
}
