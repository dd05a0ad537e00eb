package com.velravik.video.sdk.device.constant;

/**
 * Playback actions on a device recording.
 */
public enum RecordAction {
	PLAY(0),
	PAUSE(1);

	private int num;

	private RecordAction(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
