package com.velravik.video.sdk.platform.constant;

/**
 * 反馈业务查询范围 (which feedback services to list)
 */
public enum FeedbackQueryService {
	ALL(0);

	private int num;

	FeedbackQueryService(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
