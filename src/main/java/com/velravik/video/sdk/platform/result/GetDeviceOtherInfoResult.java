/*
 * Wraps the DeviceOtherInfo entries for one request, tagged with the getDeviceOtherInfo command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;

import java.util.List;

/**
 * Result of Session.getDeviceOtherInfo: maker and product details.
 */
public class GetDeviceOtherInfoResult extends PlatformResult {

    private List<DeviceOtherInfo> list;

    public GetDeviceOtherInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceOtherInfo;
    }

    public GetDeviceOtherInfoResult(int requestId, List<DeviceOtherInfo> list) {
        // Chains to the id-only constructor for requestId and reqCmd, then keeps the list as
        // passed; a result built without it returns null from getDeviceOtherInfos.
        this(requestId);
        this.list = list;
    }

    public List<DeviceOtherInfo> getDeviceOtherInfos() {
        return list;
    }
}
