/*
 * Pairs a request id and the getCloudStoragePlan command with the device's record-retention
 * setting, held as a RecordTotalDays constant.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.RecordTotalDays;

/**
 * Result of Session.getCloudStoragePlan: the plan of a device.
 */
public class GetCloudStoragePlanResult extends PlatformResult {

    private RecordTotalDays recordTotalDays;

    /**
     * Leaves recordTotalDays null, so getRecordTotalDays returns null for a result made this way.
     */
    public GetCloudStoragePlanResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudStoragePlan;
    }

    public GetCloudStoragePlanResult(int requestId, RecordTotalDays recordTotalDays) {
        this(requestId);
        this.recordTotalDays = recordTotalDays;
    }

    public RecordTotalDays getRecordTotalDays() {
        return recordTotalDays;
    }
}
