/*
 * Session status codes from platform responses. getSessionState maps a numeric code to a state and
 * returns null for any unlisted code.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 常用请求错误状态码
 * 
 */
public enum SessionState {
	/**
	 * 状态码：在线
	 */
	ONLINE(0x0000),
	/**
	 * 错误码：离线
	 */
	OFFLINE(0x7FFFFFFF),

	/**
	 * 错误码：会话过期
	 */
	EXPIRE(0x03E9),

	/**
	 * 错误码：被踢出下线
	 */
	FORCEDOFF(0x03ED);

	private int num;

	private SessionState(int num) {
		this.num = num;
	}

	// 1001、1004、1007 都视为会话过期
	public static SessionState getSessionState(int num) {
		// E.g. 0x03ED (1005) gives FORCEDOFF, 0x7FFFFFFF (Integer.MAX_VALUE) gives OFFLINE, 0
		// gives ONLINE and 1002 gives null.
		return (num == EXPIRE.num || num == EXPIRE.num + 3 || num == EXPIRE.num + 6) ? EXPIRE
				: num == FORCEDOFF.num ? FORCEDOFF : num == OFFLINE.num ? OFFLINE
						: num == ONLINE.num ? ONLINE : null;
	}

	public int getNum() {
		return num;
	}

}
