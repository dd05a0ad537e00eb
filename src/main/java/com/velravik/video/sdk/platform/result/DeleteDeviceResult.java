/*
 * No payload: the constructor fills the inherited requestId and sets reqCmd to deleteDevice, which
 * is all this result carries.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.deleteDevice.
 */
public class DeleteDeviceResult extends PlatformResult {

    public DeleteDeviceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.deleteDevice;
    }
}
