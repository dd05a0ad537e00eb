package com.velravik.video.sdk.platform.constant;

/**
 * 设备工作状态 (work state of a smart-home device)
 */
public enum WorkState {
	OFF(0), ON(1), OFFLINE(2);

	private int num;

	WorkState(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/** Any number other than OFF or ON reads as OFFLINE. */
	public static WorkState getWorkState(int num) {
		return num == ON.num ? ON : num == OFF.num ? OFF : OFFLINE;
	}
}
