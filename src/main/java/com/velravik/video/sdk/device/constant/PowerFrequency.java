package com.velravik.video.sdk.device.constant;

/**
 * Mains frequency the camera adjusts to against flicker.
 */
public enum PowerFrequency {
	_50HZ(50),
	_60HZ(60);

	private int num;

	private PowerFrequency(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static PowerFrequency getPowerFrequency(int num) {
		for (PowerFrequency v : values()) {
			if (v.num == num) {
				return v;
			}
		}
		return null;
	}

	public int getNum() {
		return num;
	}
}
