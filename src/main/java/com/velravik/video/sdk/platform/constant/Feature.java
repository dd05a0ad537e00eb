/*
 * Holds a single device feature code; getFeature returns CENTRE_CONTROL only for 0x2003 and null
 * for anything else.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 设备功能
 * 
 */
public enum Feature {

	CENTRE_CONTROL(0x2003);

	private int num;

	Feature(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	public static Feature getFeature(int featureNum) {
		return featureNum == CENTRE_CONTROL.num ? CENTRE_CONTROL : null;
	}

}
