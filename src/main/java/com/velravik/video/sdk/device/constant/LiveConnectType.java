package com.velravik.video.sdk.device.constant;

/**
 * How a live connection reaches the device.
 */
public enum LiveConnectType {
	LAN(0),
	P2P(1),
	RELAY(2);

	private int num;

	private LiveConnectType(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static LiveConnectType getLiveConnectType(int num) {
		for (LiveConnectType v : values()) {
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
