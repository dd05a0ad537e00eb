package com.velravik.video.sdk.device.constant;

/**
 * NVR channel type: which of an NVR's channels a listing asks for, and a channel's own kind.
 */
public enum DanaNvrChannelType {
	ALL(0),
	ADDED(1),
	NOT_ADDED(2);

	private int num;

	private DanaNvrChannelType(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static DanaNvrChannelType getDanaNvrChannelType(int num) {
		for (DanaNvrChannelType v : values()) {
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
