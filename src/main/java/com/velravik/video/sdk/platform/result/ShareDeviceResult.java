/*
 * Result object for one share device call, carrying just the inherited request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.shareDevice.
 */
public class ShareDeviceResult extends PlatformResult {

    public ShareDeviceResult(int requestId) {
        this.requestId = requestId;
        // The fixed command constant marks which kind of call this answers.
        this.reqCmd = PlatformCmd.shareDevice;
    }
}
