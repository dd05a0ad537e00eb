/*
 * Stores the request id it is built with and DeviceCmd.smartHomeSetSensorName in inherited
 * DeviceResult fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command smartHomeSetSensorName.
 */
public class SmartHomeSetSensorNameResult extends DeviceResult {

    public SmartHomeSetSensorNameResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.smartHomeSetSensorName;
    }
}
