package com.velravik.video.sdk.platform.constant;

/**
 * Kind of security code kept on the platform for an account.
 */
public enum SecurityType {
	/** Gesture (pattern) code, sent as its MD5. */
	PATTERN_UNLOCK(1);

	private int num;

	SecurityType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/** Any other number yields null. */
	public static SecurityType getSecurityType(int num) {
		return PATTERN_UNLOCK.num == num ? PATTERN_UNLOCK : null;
	}
}
