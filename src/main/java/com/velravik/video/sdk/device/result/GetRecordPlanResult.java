/*
 * Carries the getRecordPlan reply: the request id, the command, and the list of record plans
 * passed to the second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.RecordPlan;

import java.util.List;

/**
 * Result of the device command getRecordPlan.
 */
public class GetRecordPlanResult extends DeviceResult {

    private List<RecordPlan> recordPlan;

    public GetRecordPlanResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getRecordPlan;
    }

    /**
     * Chains to the one-argument constructor, so built without a list, getRecordPlan returns null
     * rather than an empty list.
     */
    public GetRecordPlanResult(int requestId, List<RecordPlan> recordPlan) {
        this(requestId);
        this.recordPlan = recordPlan;
    }

    public List<RecordPlan> getRecordPlan() {
        return recordPlan;
    }
}
