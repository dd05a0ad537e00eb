/*
 * Holds no data of its own: only the inherited request id and the member remark command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of setting a family member's remark.
 */
public class SetMemberRemarkResult extends PlatformResult {

    public SetMemberRemarkResult(int requestId) {
        // The request id links this result to the call that produced it.
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setMemberRemark;
    }
}
