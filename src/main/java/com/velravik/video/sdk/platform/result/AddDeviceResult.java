/*
 * Holds no payload of its own: the constructor only fills the inherited requestId and sets reqCmd
 * to the addDevice command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.addDevice.
 */
public class AddDeviceResult extends PlatformResult {

    public AddDeviceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.addDevice;
    }
}
