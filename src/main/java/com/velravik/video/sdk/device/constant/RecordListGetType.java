package com.velravik.video.sdk.device.constant;

/**
 * Direction of a record list query: records after or before a time stamp.
 */
public enum RecordListGetType {
	NEXT(0),
	PREV(1);

	private int num;

	private RecordListGetType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
