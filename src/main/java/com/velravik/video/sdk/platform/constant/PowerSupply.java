/*
 * Turns the platform's power-supply number into EXTERNAL or BATTERY.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 供电方式 (how a device is powered)
 */
public enum PowerSupply {
	EXTERNAL(0), BATTERY(1);

	private int num;

	PowerSupply(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	public static PowerSupply getPowerSupply(int num) {
		// Only 1 reads as BATTERY; any other number falls back to EXTERNAL, never null.
		return num == BATTERY.num ? BATTERY : EXTERNAL;
	}
}
