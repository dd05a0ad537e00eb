/*
 * Carries only the request id and the factoryReset command, both set in the constructor, with no
 * payload.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command factoryReset.
 */
public class FactoryResetResult extends DeviceResult {

    public FactoryResetResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.factoryReset;
    }
}
