/*
 * Holds no data of its own: only the inherited request id and the security set command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of storing the account's security code.
 */
public class SetSecurityResult extends PlatformResult {

    public SetSecurityResult(int requestId) {
        this.requestId = requestId;
        // The command constant is securitySet, not named after this class.
        this.reqCmd = PlatformCmd.securitySet;
    }
}
