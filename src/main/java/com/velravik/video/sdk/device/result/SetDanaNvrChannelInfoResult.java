/*
 * Stores the request id it is built with and DeviceCmd.setDanaNvrChannelInfo in inherited
 * DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setDanaNvrChannelInfo.
 */
public class SetDanaNvrChannelInfoResult extends DeviceResult {

    public SetDanaNvrChannelInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setDanaNvrChannelInfo;
    }
}
