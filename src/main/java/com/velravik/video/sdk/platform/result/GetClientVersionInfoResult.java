/*
 * Wraps one ClientUpdateInfo on the inherited request id and command tag; the two-argument
 * constructor chains to the one-argument one, and getClientUpdateInfo returns null when only the
 * request id was supplied.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.ClientUpdateInfo;

/**
 * Result of Session.getClientVersionInfo: the newest client version.
 */
public class GetClientVersionInfoResult extends PlatformResult {

    private ClientUpdateInfo info;

    public GetClientVersionInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getClientVersionInfo;
    }

    public GetClientVersionInfoResult(int requestId, ClientUpdateInfo info) {
        this(requestId);
        this.info = info;
    }

    public ClientUpdateInfo getClientUpdateInfo() {
        return info;
    }
}
