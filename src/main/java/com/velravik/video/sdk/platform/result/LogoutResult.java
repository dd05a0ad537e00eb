/*
 * Marks the end of a logout request: it holds only the request id and the logout command tag, with
 * no data of its own.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What Session.logout hands to its handler.
 */
public class LogoutResult extends PlatformResult {

    public LogoutResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.logout;
    }
}
