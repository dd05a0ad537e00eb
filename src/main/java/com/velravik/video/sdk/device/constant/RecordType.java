package com.velravik.video.sdk.device.constant;

/**
 * Kind of recording: made by plan or on an alarm.
 */
public enum RecordType {
	PLAN(0),
	ALARM(1);

	private int num;

	private RecordType(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static RecordType getRecordType(int num) {
		for (RecordType v : values()) {
			if (v.num == num) {
				return v;
			}
		}
		return null;
	}

	public int getNum() {
		return num;
	}
}
