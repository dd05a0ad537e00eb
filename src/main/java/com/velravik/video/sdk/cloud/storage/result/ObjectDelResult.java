/*
 * Holds only the request id and the objectDel command tag, set on inherited fields.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.objectDel.
 */
public class ObjectDelResult extends PlatformResult {

    public ObjectDelResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.objectDel;
    }
}
