/*
 * Carries the request id, DeviceCmd.searchSpecialLanDevice and one found device; built with only
 * the id, getLanDevice returns null.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.LanDevice;

/**
 * Result of the device command searchSpecialLanDevice.
 */
public class SearchSpecialLanDeviceResult extends DeviceResult {

    private LanDevice lanDevice;

    public SearchSpecialLanDeviceResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.searchSpecialLanDevice;
    }

    public SearchSpecialLanDeviceResult(int requestId, LanDevice lanDevice) {
        // Chaining sets the id and command before the device is stored.
        this(requestId);
        this.lanDevice = lanDevice;
    }

    public LanDevice getLanDevice() {
        return lanDevice;
    }
}
