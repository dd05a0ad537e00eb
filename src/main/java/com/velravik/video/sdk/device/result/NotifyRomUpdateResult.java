/*
 * Carries only the request id and the notifyRomUpdate command, both set in the constructor, with
 * no payload.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command notifyRomUpdate.
 */
public class NotifyRomUpdateResult extends DeviceResult {

    public NotifyRomUpdateResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.notifyRomUpdate;
    }
}
