/*
 * Holds no payload; its only constructor records the request id and sets reqCmd to forgetPassword
 * on the inherited fields.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.forgetPassword hands to its handler.
 */
public class ForgetPasswordResult extends PlatformResult {

    public ForgetPasswordResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.forgetPassword;
    }
}
