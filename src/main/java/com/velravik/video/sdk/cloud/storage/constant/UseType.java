package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Whether a cloud service is in use on a device.
 */
public enum UseType {

    /** 未使用 */
    UNUSED(0),
    /** 已使用 */
    USED(1);

    private final int num;

    UseType(int num) {
        this.num = num;
    }

    /** The constant with this number, or null for a number not listed. */
    public static UseType getType(int num) {
        for (UseType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
