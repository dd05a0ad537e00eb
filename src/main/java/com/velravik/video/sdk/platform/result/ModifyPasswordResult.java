/*
 * Carries no data of its own, only the request id and the modifyPassword command tag set by its
 * single constructor.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.modifyPassword hands to its handler.
 */
public class ModifyPasswordResult extends PlatformResult {

    public ModifyPasswordResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.modifyPassword;
    }
}
