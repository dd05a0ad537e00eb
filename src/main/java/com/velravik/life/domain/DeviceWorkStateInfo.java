/*
 * Pairs a device's display name with its platform work state.
 */
package com.velravik.life.domain;

import com.velravik.video.sdk.platform.entity.DeviceWorkState;

public class DeviceWorkStateInfo {
	public String deviceAlias; // 设备名
	public DeviceWorkState deviceWorkState; // 设备的工作状态
}
