/*
 * Wraps one getFreeService response: the request id and command tag on inherited fields, a service
 * list with its count, and a code that getErrorCode returns.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getFreeService; the code tells 0 from 2020, both successes.
 */
public class GetFreeServiceResult extends PlatformResult {

    /**
     * Null, with count and code 0, after the one-argument constructor. Count is stored unchecked
     * against the list's size.
     */
    private List<FreeServiceInfo> list;
    private int count;
    private int code;

    public GetFreeServiceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getFreeService;
    }

    public GetFreeServiceResult(int requestId, List<FreeServiceInfo> list, int count, int code) {
        // Delegation tags the result before the payload fields are filled in.
        this(requestId);
        this.list = list;
        this.count = count;
        this.code = code;
    }

    public List<FreeServiceInfo> getFreeServiceInfoList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the constructor's code instead of the inherited value. A caller must therefore
     * accept more than one value as success, not just zero.
     */
    @Override
    public int getErrorCode() {
        return code;
    }
}
