package com.velravik.video.sdk.platform.constant;

/**
 * 设备分享操作 (share action; only ADD_PRIVATE_SHARE and CANCEL_SHARE reach the platform).
 */
public enum ShareActionType {

    ADD_PRIVATE_SHARE(1),
    CANCEL_SHARE(2),
    SET_PUBLIC_SHARE(3),
    CANCEL_PUBLIC_SHARE(4),
    CANCEL_ALL_SHARE(5);

    private final int num;

    ShareActionType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
