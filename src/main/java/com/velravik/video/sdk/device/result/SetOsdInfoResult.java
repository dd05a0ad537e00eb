/*
 * Stores the given request id and DeviceCmd.setOsdInfo in inherited DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setOsdInfo.
 */
public class SetOsdInfoResult extends DeviceResult {

    public SetOsdInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setOsdInfo;
    }
}
