/*
 * Wraps one getUserServicesPriceInfo response: the request id and command tag on inherited fields,
 * plus a single price-info object.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.getUserServicesPriceInfo.
 */
public class GetUserServicesPriceInfoResult extends PlatformResult {

    /**
     * Null when the one-argument constructor is used. The getter returns this same object.
     */
    private UserServicePriceInfo info;

    public GetUserServicesPriceInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserServicesPriceInfo;
    }

    public GetUserServicesPriceInfoResult(int requestId, UserServicePriceInfo info) {
        // Delegates so that both constructors set the command tag identically.
        this(requestId);
        this.info = info;
    }

    public UserServicePriceInfo getUserServicePriceInfo() {
        return info;
    }
}
