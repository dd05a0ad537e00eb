package com.velravik.video.sdk.device.constant;

/**
 * Time format of the on-screen display: 24 or 12 hours.
 */
public enum OsdTimeFormat {
	_24_HOUR(0),
	_12_HOUR(1);

	private int num;

	private OsdTimeFormat(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static OsdTimeFormat getOsdTimeFormat(int num) {
		for (OsdTimeFormat v : values()) {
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
