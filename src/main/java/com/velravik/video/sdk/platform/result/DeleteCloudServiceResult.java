package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of deleting the cloud service of a device channel.
 */
public class DeleteCloudServiceResult extends PlatformResult {

    public DeleteCloudServiceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.deleteCloudService;
    }
}
