package com.velravik.video.sdk.platform.constant;

/**
 * 设备列表的获取方式 (how a device list is obtained, fields get_type).
 */
public enum GetType {

    FAMILY(1),
    ATTENTION(2),
    PUBLIC(3);

    private final int num;

    GetType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static GetType getGetType(int num) {
        for (GetType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
