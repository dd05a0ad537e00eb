/*
 * Maps alarm level codes 1 to 3 to constants; getAlarmLevel returns null for any other code, such
 * as 0 or 4.
 */
package com.velravik.video.sdk.platform.constant;

public enum AlarmLevel {
	/**
	 * 低
	 */
	LOW(1),
	/**
	 * 中
	 */
	MIDDLE(2),
	/**
	 * 高
	 */
	HEIGHT(3);

	private int num;

	AlarmLevel(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	public static AlarmLevel getAlarmLevel(int levelNum) {
		return levelNum == LOW.num ? LOW : levelNum == MIDDLE.num ? MIDDLE
				: levelNum == HEIGHT.num ? HEIGHT : null;
	}
}
