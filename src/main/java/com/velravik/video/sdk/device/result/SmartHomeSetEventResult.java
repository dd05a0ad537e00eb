/*
 * Stores the request id it is built with and DeviceCmd.smartHomeSetEvent in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command smartHomeSetEvent.
 */
public class SmartHomeSetEventResult extends DeviceResult {

    public SmartHomeSetEventResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.smartHomeSetEvent;
    }
}
