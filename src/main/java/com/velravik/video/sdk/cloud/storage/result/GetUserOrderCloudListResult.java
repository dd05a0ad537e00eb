/*
 * Wraps one getUserOrderCloudList response: the request id and command tag on inherited fields,
 * and an order list with a count, stored unchecked.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getUserOrderCloudList.
 */
public class GetUserOrderCloudListResult extends PlatformResult {

    /**
     * Null, with count 0, after the one-argument constructor. Count and list size are independent.
     */
    private List<UserOrderCloudInfo> list;
    private int count;

    public GetUserOrderCloudListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserOrderCloudList;
    }

    public GetUserOrderCloudListResult(int requestId, List<UserOrderCloudInfo> list, int count) {
        // Delegating sets requestId and reqCmd before the payload is stored.
        this(requestId);
        this.list = list;
        this.count = count;
    }

    public List<UserOrderCloudInfo> getUserOrderCloudInfoList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
