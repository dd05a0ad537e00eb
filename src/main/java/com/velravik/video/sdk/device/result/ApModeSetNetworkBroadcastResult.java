/*
 * Carries only the request id and the apModeSetNetworkBroadcast command, both set in the
 * constructor, so there is no payload to read back.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command apModeSetNetworkBroadcast.
 */
public class ApModeSetNetworkBroadcastResult extends DeviceResult {

    public ApModeSetNetworkBroadcastResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.apModeSetNetworkBroadcast;
    }
}
