package com.velravik.video.sdk.platform.constant;

/**
 * 反馈的应用类型 (app kind that a feedback issue comes from)
 */
public enum FeedbackAppType {
	ANDROID(2);

	private int num;

	FeedbackAppType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
