/*
 * Carries the getNetInfo reply: the request id, the command, and the NetInfo passed to the second
 * constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.NetInfo;

/**
 * Result of the device command getNetInfo.
 */
public class GetNetInfoResult extends DeviceResult {

    private NetInfo netInfo;

    public GetNetInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getNetInfo;
    }

    /**
     * Chains to the other constructor, so without a NetInfo the getter returns null.
     */
    public GetNetInfoResult(int requestId, NetInfo netInfo) {
        this(requestId);
        this.netInfo = netInfo;
    }

    public NetInfo getNetInfo() {
        return netInfo;
    }
}
