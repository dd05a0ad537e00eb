package com.velravik.video.sdk.platform.constant;

/**
 * 账号类型: how an account is named.
 */
public enum UserType {
	/**
	 * phone number
	 */
	PHONE(1),
	/**
	 * e-mail address
	 */
	EMAIL(2);

	private int num;

	private UserType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
