/*
 * Tags the outcome of a regist request with its id and the regist command; its single constructor
 * sets only these, so it carries no data.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.regist hands to its handler.
 */
public class RegistResult extends PlatformResult {

    public RegistResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.regist;
    }
}
