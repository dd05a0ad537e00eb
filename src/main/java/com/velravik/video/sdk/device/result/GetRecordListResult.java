/*
 * Carries the getRecordList reply: the request id, the command, and the list of recordings passed
 * to the second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.RecordInfo;

import java.util.List;

/**
 * Result of the device command getRecordList.
 */
public class GetRecordListResult extends DeviceResult {

    private List<RecordInfo> recordInfo;

    public GetRecordListResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getRecordList;
    }

    /**
     * Chains to the one-argument constructor, so built without a list, getRecordInfo returns null
     * rather than an empty list.
     */
    public GetRecordListResult(int requestId, List<RecordInfo> recordInfo) {
        this(requestId);
        this.recordInfo = recordInfo;
    }

    public List<RecordInfo> getRecordInfo() {
        return recordInfo;
    }
}
