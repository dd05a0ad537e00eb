package com.velravik.video.sdk.platform.constant;

/**
 * Why a cloud record was made: by the recording plan or by an alarm.
 */
public enum CloudRecordType {
	PLAN(1), ALARM(2);

	private int num;

	CloudRecordType(int num) {
		this.num = num;
	}

	/** Any other number yields null. */
	public static CloudRecordType getCloudRecordType(int num) {
		return PLAN.num == num ? PLAN : ALARM.num == num ? ALARM : null;
	}
}
