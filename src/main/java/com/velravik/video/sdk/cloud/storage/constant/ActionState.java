package com.velravik.video.sdk.cloud.storage.constant;

/**
 * What bindServiceToDevice does with a service: bind it to the device channel or release it.
 */
public enum ActionState {

    /** 绑定到设备 */
    BIND(1),
    /** 从设备解绑 */
    UNBIND(2);

    private final int num;

    ActionState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
