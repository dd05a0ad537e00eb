/*
 * Carries only the request id and the formatSdcard command, both set in the constructor, with no
 * payload.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command formatSdcard.
 */
public class FormatSdcardResult extends DeviceResult {

    public FormatSdcardResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.formatSdcard;
    }
}
