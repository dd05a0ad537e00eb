package com.velravik.video.sdk.platform.constant;

/**
 * 系统消息类型 (kind of a system message, field msg_type).
 */
public enum SystemMsgType {

    ADD_SHARE(1),
    CANEL_SHARE(2);

    private final int num;

    SystemMsgType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null. */
    public static SystemMsgType getSystemMsgType(int num) {
        for (SystemMsgType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
