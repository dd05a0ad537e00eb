/*
 * Carries one device's DeviceDetailInfo for a request, tagged with the getDeviceDetailInfo
 * command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceDetailInfo;

/**
 * Result of Session.getDeviceDetailInfo: details of one device.
 */
public class GetDeviceDetailInfoResult extends PlatformResult {

    private DeviceDetailInfo info;

    public GetDeviceDetailInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceDetailInfo;
    }

    public GetDeviceDetailInfoResult(int requestId, DeviceDetailInfo info) {
        // The id-only constructor runs first to stamp requestId and reqCmd; a result built with it
        // alone returns null from getDeviceDetailInfo.
        this(requestId);
        this.info = info;
    }

    public DeviceDetailInfo getDeviceDetailInfo() {
        return info;
    }
}
