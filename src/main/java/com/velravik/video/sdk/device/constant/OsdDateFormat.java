package com.velravik.video.sdk.device.constant;

/**
 * Date format of the on-screen display.
 */
public enum OsdDateFormat {
	YYYY_MM_DD(0),
	MM_DD_YYYY(1),
	YYYY_MM_DD_WORD(2),
	MM_DD_YYYY_WORD(3),
	DD_MM_YYYY(4),
	DD_MM_YYYY_WORD(5);

	private int num;

	private OsdDateFormat(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static OsdDateFormat getOsdDateFormat(int num) {
		for (OsdDateFormat v : values()) {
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
