package com.velravik.video.sdk.platform.constant;

/**
 * 传感器ID合法性 (whether the platform knows a sensor id)
 */
public enum SensorIdLegitimacy {
	ILLEGAL(0), LEGAL(1);

	private int num;

	SensorIdLegitimacy(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	public static SensorIdLegitimacy getSensorIdLegitimacy(int num) {
		return num == LEGAL.num ? LEGAL : ILLEGAL;
	}
}
