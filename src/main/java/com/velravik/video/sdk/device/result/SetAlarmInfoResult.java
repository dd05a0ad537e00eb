/*
 * Stores the request id it is built with and DeviceCmd.setAlarmInfo in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setAlarmInfo.
 */
public class SetAlarmInfoResult extends DeviceResult {

    public SetAlarmInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setAlarmInfo;
    }
}
