package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Why a cloud record was made: by the recording plan or by an alarm.
 */
public enum CloudRecordType {

    /** 计划录像 */
    PLAN(1),
    /** 报警录像 */
    ALARM(2);

    private final int num;

    CloudRecordType(int num) {
        this.num = num;
    }

    /** The constant with this number, or null for a number not listed. */
    public static CloudRecordType getCloudRecordType(int num) {
        for (CloudRecordType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
