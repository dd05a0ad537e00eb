package com.velravik.video.sdk.platform.constant;

/**
 * 设备分享类型 (how a device is shared, field share_type).
 */
public enum ShareType {

    NONE(0),
    PRIVATE(1),
    PUBLIC(2);

    private final int num;

    ShareType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static ShareType getShareType(int num) {
        for (ShareType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
