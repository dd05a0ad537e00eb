package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Payment state of a cloud service order.
 */
public enum PayState {

    /** 未支付 */
    UNPAID(0),
    /** 已支付 */
    PAID(1);

    private final int num;

    PayState(int num) {
        this.num = num;
    }

    /** The constant with this number, or null for a number not listed. */
    public static PayState getType(int num) {
        for (PayState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
