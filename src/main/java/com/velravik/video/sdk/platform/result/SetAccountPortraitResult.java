/*
 * Result object for one account portrait call; it adds no data beyond the inherited request id and
 * command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.setAccountPortrait hands to its handler.
 */
public class SetAccountPortraitResult extends PlatformResult {

    public SetAccountPortraitResult(int requestId) {
        this.requestId = requestId;
        // The fixed command constant marks which kind of call this answers.
        this.reqCmd = PlatformCmd.setAccountPortrait;
    }
}
