package com.velravik.video.sdk.platform.constant;

public enum DoorbellAction {
	REFUSE(0), UNLOCK(1), IGNORE(2);

	private int num;

	DoorbellAction(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	public static DoorbellAction getDoorbellAction(int num) {

		return REFUSE.num == num ? REFUSE : UNLOCK.num == num ? UNLOCK : null;
	}

}
