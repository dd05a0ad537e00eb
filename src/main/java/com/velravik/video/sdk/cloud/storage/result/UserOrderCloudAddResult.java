/*
 * Wraps one userOrderCloudAdd response: the request id and command tag on inherited fields, plus
 * the order object returned.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.userOrderCloudAdd: the new order.
 */
public class UserOrderCloudAddResult extends PlatformResult {

    /**
     * Null after the one-argument constructor. It is stored and returned as the same object.
     */
    private UserOrderCloudAdd info;

    public UserOrderCloudAddResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.userOrderCloudAdd;
    }

    public UserOrderCloudAddResult(int requestId, UserOrderCloudAdd info) {
        // Delegation sets requestId and reqCmd before the payload.
        this(requestId);
        this.info = info;
    }

    public UserOrderCloudAdd getUserOrderCloudAdd() {
        return info;
    }
}
