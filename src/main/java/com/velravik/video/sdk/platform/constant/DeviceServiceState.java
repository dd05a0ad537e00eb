package com.velravik.video.sdk.platform.constant;

/**
 * 设备服务状态 (on/off state of a device service, field service_value).
 */
public enum DeviceServiceState {

    CLOSE(0),
    OPEN(1);

    private final int num;

    DeviceServiceState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static DeviceServiceState getDeviceServiceState(int num) {
        for (DeviceServiceState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
