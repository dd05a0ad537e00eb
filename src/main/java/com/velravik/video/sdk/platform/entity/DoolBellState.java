package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.DoorbellAction;

/**
 * A doorbell push message together with the action reported for it (refused, unlocked).
 */
public class DoolBellState extends PushMsg {

	private String reportId;
	private DoorbellAction doorbellAction;

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setDoorbellAction(DoorbellAction doorbellAction) {
		this.doorbellAction = doorbellAction;
	}
}
