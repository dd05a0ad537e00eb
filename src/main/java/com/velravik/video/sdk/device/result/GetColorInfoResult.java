/*
 * Carries the getColorInfo reply: the request id, the command, and the ColorInfo passed to the
 * second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.ColorInfo;

/**
 * Result of the device command getColorInfo.
 */
public class GetColorInfoResult extends DeviceResult {

    private ColorInfo colorInfo;

    public GetColorInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getColorInfo;
    }

    /**
     * Sets the id and command through the one-argument form, so built without a ColorInfo, the
     * getter returns null.
     */
    public GetColorInfoResult(int requestId, ColorInfo colorInfo) {
        this(requestId);
        this.colorInfo = colorInfo;
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }
}
