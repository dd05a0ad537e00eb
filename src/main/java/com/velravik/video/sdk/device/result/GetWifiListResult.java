/*
 * Carries the getWifiList reply: the request id, the command, and the list of networks passed to
 * the second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;

import java.util.List;

/**
 * Result of the device command getWifiList.
 */
public class GetWifiListResult extends DeviceResult {

    private List<WifiInfo> wifiList;

    public GetWifiListResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getWifiList;
    }

    /**
     * Chains to the one-argument constructor, so built without a list, getWifiList returns null.
     */
    public GetWifiListResult(int requestId, List<WifiInfo> wifiList) {
        this(requestId);
        this.wifiList = wifiList;
    }

    public List<WifiInfo> getWifiList() {
        return wifiList;
    }
}
