package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command connect.
 */
public class ConnectResult extends DeviceResult {

    public ConnectResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.connect;
    }
}
