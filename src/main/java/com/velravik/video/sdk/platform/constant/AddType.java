package com.velravik.video.sdk.platform.constant;

/**
 * 设备添加状态 (add state of a device on the platform, field is_added).
 */
public enum AddType {

    NO_ADDED(0),
    ADDED_BY_ME(1),
    ADDED_BY_OTHER(2);

    private final int num;

    AddType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static AddType getAddType(int num) {
        for (AddType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
