/*
 * Holds no data of its own: only the inherited request id and the push message read command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.setPushMsgRead.
 */
public class SetPushMsgReadResult extends PlatformResult {

    public SetPushMsgReadResult(int requestId) {
        // The request id links this result to the call that produced it.
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setPushMsgRead;
    }
}
