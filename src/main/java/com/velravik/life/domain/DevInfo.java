/*
 * Serializable description of a device being set up: its role, why the flow was opened, how it
 * joins the network, its type and its id.
 */
package com.velravik.life.domain;

import com.velravik.video.sdk.platform.constant.DeviceType;

import java.io.Serializable;

public class DevInfo implements Serializable{

	public Feature feature;

	public OpenType openType;

	/**
	 * Both this and networkConfigureMethod use the nested enum, not the SDK one.
	 */
	public NetworkConfigureMethod connType;//联网方式

	public DeviceType deviceType;

	public NetworkConfigureMethod networkConfigureMethod;
	
	public String deviceId; // 设备Id

	public enum Feature {
		CENTRE_CONTROL, // 中控
		SMART_DEVICE,	// 智能设备
		ACCESSORY_DEVICE
	}

	public enum OpenType {
		ADD_DEVICE,		//添加设备
		CONN_NET		//连网
	}

	public enum NetworkConfigureMethod {
		DANA_AIRLINK, // dana-airlink联网
		AP 				// ap联网
	}


}
