/*
 * Stores the request id it is built with and DeviceCmd.setColorInfo in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setColorInfo.
 */
public class SetColorInfoResult extends DeviceResult {

    public SetColorInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setColorInfo;
    }
}
