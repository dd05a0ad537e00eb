package com.velravik.video.sdk.device.constant;

/**
 * Playback rate of a device recording (times normal speed).
 */
public enum RecordRate {
	NORMAL(1),
	DOUBLE(2),
	QUADRUPLE(4);

	private int num;

	private RecordRate(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
