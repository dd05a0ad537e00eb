package com.velravik.video.sdk.platform.constant;

/**
 * 设备服务类型 (platform service of a device, field service_type).
 */
public enum DeviceServiceType {

    PUSH(1);

    private final int num;

    DeviceServiceType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static DeviceServiceType getServiceType(int num) {
        for (DeviceServiceType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
