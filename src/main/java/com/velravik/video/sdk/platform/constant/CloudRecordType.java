package com.velravik.video.sdk.platform.constant;

/**
 * Why a cloud record was made: by the recording plan or by an alarm.
 */
public enum CloudRecordType {

	/** 计划录像 */
	PLAN(1),
	/** 报警录像 */
	ALARM(2);

	private int num;

	private CloudRecordType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/** The type with this number, or null. */
	public static CloudRecordType getCloudRecordType(int num) {
		for (CloudRecordType type : values()) {
			if (type.num == num) {
				return type;
			}
		}
		return null;
	}
}
