/*
 * Carries the request id, DeviceCmd.searchLanDevice and the devices found; the one-argument
 * constructor leaves the list null, and the two-argument one stores the given list reference as
 * is.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.LanDevice;

import java.util.List;

/**
 * Result of the device command searchLanDevice.
 */
public class SearchLanDeviceResult extends DeviceResult {

    private List<LanDevice> lanDeviceList;

    public SearchLanDeviceResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.searchLanDevice;
    }

    public SearchLanDeviceResult(int requestId, List<LanDevice> lanDeviceList) {
        // Chaining sets the id and command first, so both constructors tag the same command.
        this(requestId);
        this.lanDeviceList = lanDeviceList;
    }

    public List<LanDevice> getLanDeviceList() {
        return lanDeviceList;
    }
}
