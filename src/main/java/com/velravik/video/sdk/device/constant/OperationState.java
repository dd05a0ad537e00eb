package com.velravik.video.sdk.device.constant;

/**
 * Operation state of a connection, video, audio or talk-back stream.
 */
public enum OperationState {
	IDLE(0),
	STARTING(1),
	STARTED(2),
	STOPPING(3);

	private int num;

	private OperationState(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static OperationState getOperationState(int num) {
		for (OperationState v : values()) {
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
