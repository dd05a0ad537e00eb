/*
 * Carries the getAlarmInfo reply: the request id, the command, and the AlarmInfo passed to the
 * second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.AlarmInfo;

/**
 * Result of the device command getAlarmInfo.
 */
public class GetAlarmInfoResult extends DeviceResult {

    private AlarmInfo alarmInfo;

    public GetAlarmInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getAlarmInfo;
    }

    /**
     * Sets the id and command through the other constructor, so built without an AlarmInfo,
     * getAlarmInfo returns null.
     */
    public GetAlarmInfoResult(int requestId, AlarmInfo alarmInfo) {
        this(requestId);
        this.alarmInfo = alarmInfo;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }
}
