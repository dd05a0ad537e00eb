package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Whether a cloud service is running or stopped.
 */
public enum ServiceState {

    /** 正常 */
    NORMAL(0),
    /** 停止 */
    STOPPED(1);

    private final int num;

    ServiceState(int num) {
        this.num = num;
    }

    /** The constant with this number, or null for a number not listed. */
    public static ServiceState getType(int num) {
        for (ServiceState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
