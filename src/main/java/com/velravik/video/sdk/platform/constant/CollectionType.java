package com.velravik.video.sdk.platform.constant;

/**
 * 收藏类型 (whether the account collected a device, field is_like).
 */
public enum CollectionType {

    NOT_COLLECT(0),
    COLLECT(1);

    private final int num;

    CollectionType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static CollectionType getCollectionType(int num) {
        for (CollectionType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
