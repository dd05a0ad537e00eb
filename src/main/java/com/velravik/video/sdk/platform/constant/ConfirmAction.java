package com.velravik.video.sdk.platform.constant;

/**
 * Answer to a family invitation or request to join: accept or refuse.
 */
public enum ConfirmAction {
	REFUSE(0), ADD(1);

	private int num;

	ConfirmAction(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
