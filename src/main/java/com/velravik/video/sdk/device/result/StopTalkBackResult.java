/*
 * Stores the request id it is built with and DeviceCmd.stopTalkBack in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command stopTalkBack.
 */
public class StopTalkBackResult extends DeviceResult {

    public StopTalkBackResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.stopTalkBack;
    }
}
