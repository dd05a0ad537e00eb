/*
 * Client app kinds with fixed codes: 1 to 5 are consecutive, 6 is skipped and ANDROID_HD takes 7;
 * there is no reverse lookup.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 应用类型
 * 
 */
public enum AppType {
	/**
	 * IOS
	 */
	IOS(1),
	/**
	 * android
	 */
	ANDROID(2),
	/**
	 * WINPHONE
	 */
	WIN_PHONE(3),
	/**
	 * WIN_PC
	 */
	WIN_PC(4),
	/**
	 * android_tv
	 */
	ANDROID_TV(5),
	/**
	 * android_HD
	 */
	ANDROID_HD(7);

	private int num;

	private AppType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

}
