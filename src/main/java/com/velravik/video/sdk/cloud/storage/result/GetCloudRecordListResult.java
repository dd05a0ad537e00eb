/*
 * Wraps one getCloudRecordList response: the request id and command tag set on inherited fields,
 * plus a record list and count stored exactly as passed.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getCloudRecordList: records oldest first.
 */
public class GetCloudRecordListResult extends PlatformResult {

    /**
     * Stays null, with count 0, when the one-argument constructor is used. Count is not checked
     * against the list's size.
     */
    private List<CloudRecord> list;
    private int count;

    public GetCloudRecordListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudRecordList;
    }

    public GetCloudRecordListResult(int requestId, List<CloudRecord> list, int count) {
        // Delegating first sets requestId and reqCmd, so both constructors tag the result the same
        // way.
        this(requestId);
        this.list = list;
        this.count = count;
    }

    public List<CloudRecord> getCloudRecordList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
