/*
 * Stores the given request id and DeviceCmd.setNetInfo in inherited DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setNetInfo.
 */
public class SetNetInfoResult extends DeviceResult {

    public SetNetInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setNetInfo;
    }
}
