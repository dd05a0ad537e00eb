/*
 * Wraps one getUserCloudInfo response: the request id and command tag on inherited fields, a
 * cloud-info list with its count, and a code returned by getErrorCode.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getUserCloudInfo; the code tells 0 from 7733, both successes.
 */
public class GetUserCloudInfoResult extends PlatformResult {

    /**
     * Null, with count and code 0, after the one-argument constructor. Count is not checked
     * against the list's size.
     */
    private List<UserCloudInfo> list;
    private int count;
    private int code;

    public GetUserCloudInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserCloudInfo;
    }

    public GetUserCloudInfoResult(int requestId, List<UserCloudInfo> list, int count, int code) {
        // Delegation sets requestId and reqCmd before the payload fields.
        this(requestId);
        this.list = list;
        this.count = count;
        this.code = code;
    }

    public List<UserCloudInfo> getUserCloudInfoList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns this class's code instead of the inherited value. A nonzero value here need not mean
     * failure.
     */
    @Override
    public int getErrorCode() {
        return code;
    }
}
