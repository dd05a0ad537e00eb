/*
 * Carries the outcome of one device service call through the inherited request id and command
 * fields only.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.setDeviceService.
 */
public class SetDeviceServiceResult extends PlatformResult {

    public SetDeviceServiceResult(int requestId) {
        // The request id links this result to the call that produced it.
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setDeviceService;
    }
}
