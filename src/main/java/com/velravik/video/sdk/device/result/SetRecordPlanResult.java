/*
 * Stores the request id it is built with and DeviceCmd.setRecordPlan in inherited DeviceResult
 * fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

/**
 * Result of the device command setRecordPlan.
 */
public class SetRecordPlanResult extends DeviceResult {

    public SetRecordPlanResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setRecordPlan;
    }
}
