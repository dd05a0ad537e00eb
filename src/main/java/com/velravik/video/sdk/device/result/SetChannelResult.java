/*
 * Stores the given request id and DeviceCmd.setChannel in inherited DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setChannel.
 */
public class SetChannelResult extends DeviceResult {

    public SetChannelResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setChannel;
    }
}
