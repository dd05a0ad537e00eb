package com.velravik.video.sdk.device.constant;

/**
 * How the camera image is turned.
 */
public enum Orientation {
	UPRIGHT(0),
	HORIZONTAL(1),
	VERTICAL(2),
	TURN180(3);

	private int num;

	private Orientation(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static Orientation getOrientation(int num) {
		for (Orientation v : values()) {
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
