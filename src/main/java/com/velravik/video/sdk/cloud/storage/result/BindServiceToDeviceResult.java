/*
 * Holds only the request id and the bindServiceToDevice command tag, both set on inherited fields
 * so callers can match the result to its request.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.bindServiceToDevice.
 */
public class BindServiceToDeviceResult extends PlatformResult {

    public BindServiceToDeviceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.bindServiceToDevice;
    }
}
