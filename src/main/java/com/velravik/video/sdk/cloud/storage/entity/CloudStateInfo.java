/*
 * Reports the cloud storage state of one device channel; it is immutable, with all three fields
 * final and set once in the constructor. It pairs the same device id and channel as DeviceChannel
 * and DeviceGetCloudStateResponse.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.CloudState;

/**
 * Cloud storage state of one device channel.
 */
public class CloudStateInfo {

    private final String deviceId;
    private final int channel;
    /**
     * Not checked for null, so a caller that passes null gets null back.
     */
    private final CloudState cloudState;

    public CloudStateInfo(String deviceId, int channel, CloudState cloudState) {
        this.deviceId = deviceId;
        this.channel = channel;
        this.cloudState = cloudState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public CloudState getCloudState() {
        return cloudState;
    }
}
