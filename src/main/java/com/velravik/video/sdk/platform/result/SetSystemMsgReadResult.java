/*
 * Holds no data of its own: only the inherited request id and the system message read command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.setSystemMsgRead.
 */
public class SetSystemMsgReadResult extends PlatformResult {

    public SetSystemMsgReadResult(int requestId) {
        // The request id links this result to the call that produced it.
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setSystemMsgRead;
    }
}
