package com.velravik.video.sdk.platform.constant;

/**
 * 开关状态 (switch state of a smart socket or light)
 */
public enum SwitchState {
	OFF(0), ON(1);

	private int num;

	SwitchState(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	public static SwitchState getSwitchState(int num) {
		return num == ON.num ? ON : OFF;
	}
}
