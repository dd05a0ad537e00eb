package com.velravik.video.sdk.platform.constant;

/**
 * 设备联网方式 (network configuration methods a device supports, field sup_netset).
 */
public enum NetworkConfigureMethod {

    DANA_AIRLINK(1),
    AP(2);

    private final int num;

    NetworkConfigureMethod(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static NetworkConfigureMethod getNetworkConfigureMethod(int num) {
        for (NetworkConfigureMethod value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
