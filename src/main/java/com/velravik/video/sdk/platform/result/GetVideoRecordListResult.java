/*
 * Holds one page of VideoRecordInfo entries and a total for a getVideoRecordList request.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.VideoRecordInfo;

import java.util.List;

/**
 * Result of Session.getVideoRecordList: one page of records.
 */
public class GetVideoRecordListResult extends PlatformResult {

    private List<VideoRecordInfo> list;
    /**
     * Taken from the caller, not counted from the list, so it can differ from
     * getVideoRecordList().size(); 0 by default.
     */
    private int total;

    public GetVideoRecordListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getVideoRecordList;
    }

    public GetVideoRecordListResult(int requestId, List<VideoRecordInfo> list, int total) {
        // Stamps the id and command tag before storing the page data.
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<VideoRecordInfo> getVideoRecordList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
