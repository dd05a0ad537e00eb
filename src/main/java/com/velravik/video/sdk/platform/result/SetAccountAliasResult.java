/*
 * Result object for one account alias call; it adds no data beyond the inherited request id and
 * command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.setAccountAlias hands to its handler.
 */
public class SetAccountAliasResult extends PlatformResult {

    public SetAccountAliasResult(int requestId) {
        this.requestId = requestId;
        // The fixed command constant marks which kind of call this answers.
        this.reqCmd = PlatformCmd.setAccountAlias;
    }
}
