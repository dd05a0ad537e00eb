/*
 * Holds no data of its own: only the inherited request id and the member status command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of setting a family member's status.
 */
public class SetMemberStatusResult extends PlatformResult {

    public SetMemberStatusResult(int requestId) {
        // The request id links this result to the call that produced it.
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setMemberStatus;
    }
}
