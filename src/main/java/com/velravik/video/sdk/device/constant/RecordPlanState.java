package com.velravik.video.sdk.device.constant;

/**
 * Whether a record plan is on.
 */
public enum RecordPlanState {
	CLOSE(0),
	OPEN(1);

	private int num;

	private RecordPlanState(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static RecordPlanState getRecordPlanState(int num) {
		for (RecordPlanState v : values()) {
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
