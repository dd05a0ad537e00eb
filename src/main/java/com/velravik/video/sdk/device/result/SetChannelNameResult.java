/*
 * Stores the request id it is built with and DeviceCmd.setChannelName in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setChannelName.
 */
public class SetChannelNameResult extends DeviceResult {

    public SetChannelNameResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setChannelName;
    }
}
