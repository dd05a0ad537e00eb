/*
 * Online states with codes 0 to 2. getOnlineType maps 1 and 0 directly and every other code, not
 * only 2, to OTHER.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 在线类型
 * 
 */
public enum OnlineType {
	/**
	 * OFFLINE
	 */
	OFFLINE(0),
	/**
	 * ONLINE
	 */

	ONLINE(1),
	/**
	 * OTHER
	 */
	OTHER(2);

	private int num;

	public static OnlineType getOnlineType(int onlineTypeNum) {
		return ONLINE.num == onlineTypeNum ? ONLINE
				: OFFLINE.num == onlineTypeNum ? OFFLINE : OTHER;
	}

	private OnlineType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

}
