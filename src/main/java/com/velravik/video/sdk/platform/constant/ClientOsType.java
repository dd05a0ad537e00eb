package com.velravik.video.sdk.platform.constant;

/**
 * 客户端系统类型 (client OS, sent by the version check).
 */
public enum ClientOsType {

    ANDROID(1);

    private final int num;

    ClientOsType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
