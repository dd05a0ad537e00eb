/*
 * Wraps one userGetUpdateCloudInfo response: the request id and command tag on inherited fields,
 * plus one price-info object.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.userGetUpdateCloudInfo.
 */
public class UserGetUpdateCloudInfoResult extends PlatformResult {

    /**
     * Null after the one-argument constructor. The getter hands back this same object.
     */
    private UserServicePriceInfo info;

    public UserGetUpdateCloudInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.userGetUpdateCloudInfo;
    }

    public UserGetUpdateCloudInfoResult(int requestId, UserServicePriceInfo info) {
        // Delegates so that both constructors tag the result the same way.
        this(requestId);
        this.info = info;
    }

    public UserServicePriceInfo getUserServicePriceInfo() {
        return info;
    }
}
