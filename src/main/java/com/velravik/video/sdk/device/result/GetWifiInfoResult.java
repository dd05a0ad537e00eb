/*
 * Carries the getWifiInfo reply: the request id, the command, and the WifiInfo passed to the
 * second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;

/**
 * Result of the device command getWifiInfo.
 */
public class GetWifiInfoResult extends DeviceResult {

    private WifiInfo wifiInfo;

    public GetWifiInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getWifiInfo;
    }

    /**
     * Chains to the other constructor, so without a WifiInfo the getter returns null.
     */
    public GetWifiInfoResult(int requestId, WifiInfo wifiInfo) {
        this(requestId);
        this.wifiInfo = wifiInfo;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }
}
