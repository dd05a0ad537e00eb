/*
 * Tags the outcome of a reLogin request with its id and the reLogin command; its single
 * constructor sets only these, so it carries no data.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.reLogin hands to its handler.
 */
public class ReLoginResult extends PlatformResult {

    public ReLoginResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.reLogin;
    }
}
