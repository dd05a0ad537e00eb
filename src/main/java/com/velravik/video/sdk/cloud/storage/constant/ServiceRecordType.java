package com.velravik.video.sdk.cloud.storage.constant;

/**
 * How a cloud service package records: all day or on alarm only.
 */
public enum ServiceRecordType {

    /** 全天录像 */
    ALL_DAY(0),
    /** 报警录像 */
    ALARM(1);

    private final int num;

    ServiceRecordType(int num) {
        this.num = num;
    }

    /** The constant with this number, or null for a number not listed. */
    public static ServiceRecordType getType(int num) {
        for (ServiceRecordType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
