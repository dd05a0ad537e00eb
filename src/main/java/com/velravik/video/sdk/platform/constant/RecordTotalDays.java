package com.velravik.video.sdk.platform.constant;

/**
 * 云存储录像保存天数 (days a cloud-storage plan keeps records, field total_days).
 */
public enum RecordTotalDays {

    NONE(0),
    DAYS_3(3),
    DAYS_7(7),
    DAYS_30(30);

    private final int num;

    RecordTotalDays(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static RecordTotalDays getRecordTotalDays(int num) {
        for (RecordTotalDays value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
