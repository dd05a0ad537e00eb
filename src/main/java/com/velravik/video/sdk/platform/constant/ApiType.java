/*
 * Two platform kinds, each with a fixed numeric code read through getNum.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 平台类型
 *
 */
public enum ApiType {
	/**
	 * Video平台
	 */
	VIDEO(1),

	/**
	 * 智能家居平台
	 */
	SMART_HOME(2);

	private int num;

	ApiType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
