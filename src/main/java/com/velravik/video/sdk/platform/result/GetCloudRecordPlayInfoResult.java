/*
 * Holds a list of CloudRecordPlayInfo and a total beside the inherited request id and command tag;
 * the three-argument constructor chains to the one-argument form, then stores both as given.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudRecordPlayInfo;

import java.util.List;

/**
 * Where to play a cloud record from, with the total count.
 */
public class GetCloudRecordPlayInfoResult extends PlatformResult {

    private List<CloudRecordPlayInfo> list;
    private int total;

    public GetCloudRecordPlayInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudRecordPlayInfo;
    }

    public GetCloudRecordPlayInfoResult(int requestId, List<CloudRecordPlayInfo> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    /**
     * Returns the stored reference, or null if the result was built from the request id alone.
     */
    public List<CloudRecordPlayInfo> getCloudRecordPlayInfoList() {
        return list;
    }
}
