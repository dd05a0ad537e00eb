/*
 * Holds only the request id and the userOrderCloudCheck command tag, both set on inherited fields.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.userOrderCloudCheck.
 */
public class UserOrderCloudCheckResult extends PlatformResult {

    public UserOrderCloudCheckResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.userOrderCloudCheck;
    }
}
