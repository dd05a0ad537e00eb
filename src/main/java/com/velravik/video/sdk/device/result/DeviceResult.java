package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * What a device call hands to its DeviceResultHandler: the caller's request id and the command.
 */
public abstract class DeviceResult {

    protected int requestId;
    protected DeviceCmd reqCmd;

    public int getRequestId() {
        return requestId;
    }

    public DeviceCmd getRequestCommand() {
        return reqCmd;
    }
}
