/*
 * Carries the getOrientation reply: the request id, the getOrientation command, and the
 * Orientation value passed to the second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;

/**
 * Result of the device command getOrientation.
 */
public class GetOrientaionResult extends DeviceResult {

    private Orientation orientation;

    public GetOrientaionResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getOrientation;
    }

    /**
     * Sets the id and command through the one-argument form, so built without an Orientation, the
     * getter returns null.
     */
    public GetOrientaionResult(int requestId, Orientation orientation) {
        this(requestId);
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
