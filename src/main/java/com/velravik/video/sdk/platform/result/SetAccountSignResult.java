/*
 * Result object for one account sign call; it adds no data beyond the inherited request id and
 * command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.setAccountSign hands to its handler.
 */
public class SetAccountSignResult extends PlatformResult {

    public SetAccountSignResult(int requestId) {
        this.requestId = requestId;
        // The fixed command constant marks which kind of call this answers.
        this.reqCmd = PlatformCmd.setAccountSign;
    }
}
