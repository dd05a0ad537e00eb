package com.velravik.video.sdk.cloud.storage.entity;

/**
 * One channel of one device, as getCloudState asks for it.
 */
public class DeviceChannel {

    private final String deviceId;
    private final int channel;

    public DeviceChannel(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }
}
