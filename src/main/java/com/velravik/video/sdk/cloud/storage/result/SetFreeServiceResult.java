/*
 * Holds only the request id and the setFreeService command tag, set on inherited fields for
 * matching.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.setFreeService.
 */
public class SetFreeServiceResult extends PlatformResult {

    public SetFreeServiceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setFreeService;
    }
}
