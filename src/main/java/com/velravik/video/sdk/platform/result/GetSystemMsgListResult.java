/*
 * Wraps one page of SystemMsg entries with a total for a getSystemMsgList request.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.SystemMsg;

import java.util.List;

/**
 * Result of Session.getSystemMsgList: one page of system messages.
 */
public class GetSystemMsgListResult extends PlatformResult {

    private List<SystemMsg> list;
    /**
     * Supplied with the page, not derived from it; stays 0 under the id-only constructor.
     */
    private int total;

    public GetSystemMsgListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getSystemMsgList;
    }

    public GetSystemMsgListResult(int requestId, List<SystemMsg> list, int total) {
        // Chains for requestId and reqCmd, then stores the caller's list reference as given.
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<SystemMsg> getSystemMsgList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
