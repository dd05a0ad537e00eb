package com.velravik.video.sdk.device.constant;

/**
 * State of an NVR channel: its device online or offline.
 */
public enum DanaNvrChannelStatus {
	OFFLINE(0),
	ONLINE(1);

	private int num;

	private DanaNvrChannelStatus(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static DanaNvrChannelStatus getDanaNvrChannelStatus(int num) {
		for (DanaNvrChannelStatus v : values()) {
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
