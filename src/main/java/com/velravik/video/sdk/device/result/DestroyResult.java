package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command destory.
 */
public class DestroyResult extends DeviceResult {

    public DestroyResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.destory;
    }
}
