package com.velravik.video.sdk.platform.constant;

/**
 * 客户端类型 (client application whose newest version the platform is asked for).
 */
public enum ClientType {

    PHONE(1);

    private final int num;

    ClientType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
