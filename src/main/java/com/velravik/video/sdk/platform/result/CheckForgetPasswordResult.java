/*
 * Carries nothing beyond the inherited fields: the constructor records the request id and stamps
 * reqCmd with checkForgetPassword, so there is no payload getter.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.checkForgetPassword hands to its handler.
 */
public class CheckForgetPasswordResult extends PlatformResult {

    public CheckForgetPasswordResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.checkForgetPassword;
    }
}
