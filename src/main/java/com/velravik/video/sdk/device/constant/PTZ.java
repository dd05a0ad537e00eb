/*
 * Pan-tilt commands, each tied to a fixed int code read through getNum. Unlike the other
 * constants, it has no lookup from a code back to a command.
 */
package com.velravik.video.sdk.device.constant;

/**
 * Pan-tilt control commands.
 */
public enum PTZ {
	STOP(0),
	MOVE_UP(1),
	MOVE_DOWN(2),
	MOVE_LEFT(3),
	MOVE_RIGHT(4);

	private int num;

	private PTZ(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
