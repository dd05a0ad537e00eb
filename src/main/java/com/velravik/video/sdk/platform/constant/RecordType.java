package com.velravik.video.sdk.platform.constant;

/**
 * 平台录像类型 (type of a record in the platform record list, field record_type).
 */
public enum RecordType {

    PLAN(1),
    ALARM(2);

    private final int num;

    RecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static RecordType getRecordType(int num) {
        for (RecordType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
