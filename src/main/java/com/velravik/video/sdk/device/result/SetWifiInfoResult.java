/*
 * Stores the given request id and DeviceCmd.setWifiInfo in inherited DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setWifiInfo.
 */
public class SetWifiInfoResult extends DeviceResult {

    public SetWifiInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setWifiInfo;
    }
}
