/*
 * Result object for one heartbeat call, carrying only the inherited request id and command fields.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.sendHearbit hands to its handler.
 */
public class SendHearbitResult extends PlatformResult {

    /**
     * The request id links this result to the call that produced it.
     */
    public SendHearbitResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.sendHearbit;
    }
}
