package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Cloud storage state of one device channel.
 */
public enum CloudState {

    /** 未开通 */
    NOT_OPENED(0),
    /** 已开通 */
    OPENED(1),
    /** 已过期 */
    EXPIRED(2);

    private final int num;

    CloudState(int num) {
        this.num = num;
    }

    /** The constant with this number, or null for a number not listed. */
    public static CloudState getCloudState(int num) {
        for (CloudState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
