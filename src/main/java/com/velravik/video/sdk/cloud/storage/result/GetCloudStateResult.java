/*
 * Wraps one getCloudState response: the request id and command tag set on inherited fields, plus a
 * list of state entries.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getCloudState: one state per device channel.
 */
public class GetCloudStateResult extends PlatformResult {

    /**
     * Null when the one-argument constructor is used. The getter returns this same list object,
     * not a copy.
     */
    private List<CloudStateInfo> list;

    public GetCloudStateResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudState;
    }

    public GetCloudStateResult(int requestId, List<CloudStateInfo> list) {
        // Delegates so that the command tag is set the same way in both constructors.
        this(requestId);
        this.list = list;
    }

    public List<CloudStateInfo> getCloudStateInfoList() {
        return list;
    }
}
