/*
 * Carries the outcome of one device collection call through the inherited request id and command
 * fields only.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.setDeviceCollection.
 */
public class SetDeviceCollectionResult extends PlatformResult {

    public SetDeviceCollectionResult(int requestId) {
        this.requestId = requestId;
        // The fixed command constant marks which kind of call this answers.
        this.reqCmd = PlatformCmd.setDeviceCollection;
    }
}
