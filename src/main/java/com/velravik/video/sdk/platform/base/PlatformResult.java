package com.velravik.video.sdk.platform.base;

import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What a platform call hands to its PlatformResultHandler: the caller's request id and the command.
 */
public abstract class PlatformResult {

    protected int requestId;
    protected PlatformCmd reqCmd;

    public int getRequestId() {
        return requestId;
    }

    public PlatformCmd getRequestCommand() {
        return reqCmd;
    }
}
