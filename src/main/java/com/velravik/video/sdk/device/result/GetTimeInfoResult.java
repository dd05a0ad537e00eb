/*
 * Carries the getTimeInfo reply: the request id, the command, and the TimeInfo passed to the
 * second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.TimeInfo;

/**
 * Result of the device command getTimeInfo.
 */
public class GetTimeInfoResult extends DeviceResult {

    private TimeInfo timeInfo;

    public GetTimeInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getTimeInfo;
    }

    /**
     * Chains to the other constructor, so without a TimeInfo the getter returns null.
     */
    public GetTimeInfoResult(int requestId, TimeInfo timeInfo) {
        this(requestId);
        this.timeInfo = timeInfo;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }
}
