/*
 * Carries the getPowerFrequency reply: the request id, the command, and the PowerFrequency value
 * passed to the second constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.PowerFrequency;

/**
 * Result of the device command getPowerFrequency.
 */
public class GetPowerFrequencyResult extends DeviceResult {

    private PowerFrequency powerFrequency;

    public GetPowerFrequencyResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getPowerFrequency;
    }

    /**
     * Sets the id and command through the one-argument form, so built without a frequency,
     * getPowerFrequency returns null.
     */
    public GetPowerFrequencyResult(int requestId, PowerFrequency powerFrequency) {
        this(requestId);
        this.powerFrequency = powerFrequency;
    }

    public PowerFrequency getPowerFrequency() {
        return powerFrequency;
    }
}
