package com.velravik.video.sdk.platform.entity;

/**
 * One channel of one device, the unit a cloud service is bought for (the cloud-storage channel under the
 * platform's package).
 */
public class DeviceChannel extends com.velravik.video.sdk.cloud.storage.entity.DeviceChannel {

	public DeviceChannel(String deviceId, int channel) {
		super(deviceId, channel);
	}
}
