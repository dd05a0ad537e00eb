/*
 * The constructor stores the request id and the deleteDeviceShare command tag on inherited fields;
 * the class defines nothing else.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of Session.deleteDeviceShare.
 */
public class DeleteDeviceShareResult extends PlatformResult {

    public DeleteDeviceShareResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.deleteDeviceShare;
    }
}
