/*
 * Carries only the request id and the apModeSetNetwork command, both fixed at construction, with
 * no payload.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command apModeSetNetwork.
 */
public class ApModeSetNetworkResult extends DeviceResult {

    public ApModeSetNetworkResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.apModeSetNetwork;
    }
}
