package com.velravik.video.sdk.platform.entity;

/**
 * One channel of one device, the unit a cloud service is bought for.
 */
public class DeviceChannel {

	private String deviceId;
	private int channel;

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
