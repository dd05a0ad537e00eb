/*
 * Holds the DeviceFeature list that answers one request, tagged with the getDeviceFeature command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceFeature;

import java.util.List;

/**
 * Result of Session.getDeviceFeature: each device's features.
 */
public class GetDeviceFeatureResult extends PlatformResult {

    private List<DeviceFeature> list;

    public GetDeviceFeatureResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceFeature;
    }

    public GetDeviceFeatureResult(int requestId, List<DeviceFeature> list) {
        // Stamps the id and command through the short constructor, then keeps the caller's list
        // reference, so later changes to that list show through getDeviceFeature.
        this(requestId);
        this.list = list;
    }

    public List<DeviceFeature> getDeviceFeature() {
        return list;
    }
}
