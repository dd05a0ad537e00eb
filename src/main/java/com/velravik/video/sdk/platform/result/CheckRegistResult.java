/*
 * Only the inherited request id and the checkRegist command tag are set here; the class adds no
 * fields or getters.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.checkRegist hands to its handler.
 */
public class CheckRegistResult extends PlatformResult {

    public CheckRegistResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.checkRegist;
    }
}
