package com.velravik.video.sdk.device.constant;

/**
 * How the on-screen date and time are drawn: transparent or flickering.
 */
public enum OsdDateTimeAttr {
	TRANSPARENCY(0),
	FLICKER(1);

	private int num;

	private OsdDateTimeAttr(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static OsdDateTimeAttr getOsdDateTimeAttr(int num) {
		for (OsdDateTimeAttr v : values()) {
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
