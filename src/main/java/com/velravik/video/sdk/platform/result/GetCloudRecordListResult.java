/*
 * Carries one page of CloudRecord entries plus a total; the longer constructor chains through the
 * one-argument form to set requestId and reqCmd first.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudRecord;

import java.util.List;

/**
 * Cloud records of a device channel, one page, with the total count.
 */
public class GetCloudRecordListResult extends PlatformResult {

    private List<CloudRecord> list;
    /**
     * Stored by the three-argument constructor as given, not derived from the size of list; it
     * stays 0 otherwise.
     */
    private int total;

    public GetCloudRecordListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudRecordList;
    }

    public GetCloudRecordListResult(int requestId, List<CloudRecord> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<CloudRecord> getCloudRecordList() {
        return list;
    }
}
