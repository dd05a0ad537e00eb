package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command reboot.
 */
public class RebootResult extends DeviceResult {

    public RebootResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.reboot;
    }
}
