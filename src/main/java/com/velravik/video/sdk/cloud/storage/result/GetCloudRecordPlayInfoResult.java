/*
 * Wraps one getCloudRecordPlayInfo response: the request id and command tag set on inherited
 * fields, and a play-info list with a count, both stored unchecked.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getCloudRecordPlayInfo.
 */
public class GetCloudRecordPlayInfoResult extends PlatformResult {

    /**
     * Null, with count 0, when built by the one-argument constructor. Nothing ties count to the
     * list's size.
     */
    private List<CloudRecordPlayInfo> list;
    private int count;

    public GetCloudRecordPlayInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudRecordPlayInfo;
    }

    public GetCloudRecordPlayInfoResult(int requestId, List<CloudRecordPlayInfo> list, int count) {
        // Runs the tagging constructor first, so requestId and reqCmd are set before the payload.
        this(requestId);
        this.list = list;
        this.count = count;
    }

    public List<CloudRecordPlayInfo> getCloudRecordPlayInfoList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
