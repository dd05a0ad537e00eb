/*
 * Carries the getDeviceDetails reply: the request id, the command, and the DeviceDetails passed to
 * the second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DeviceDetails;

/**
 * Result of the device command getDeviceDetails.
 */
public class GetDeviceDetailsResult extends DeviceResult {

    private DeviceDetails deviceDetails;

    public GetDeviceDetailsResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getDeviceDetails;
    }

    /**
     * Sets the id and command through the other constructor, so built without details,
     * getDeviceDetails returns null.
     */
    public GetDeviceDetailsResult(int requestId, DeviceDetails deviceDetails) {
        this(requestId);
        this.deviceDetails = deviceDetails;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }
}
