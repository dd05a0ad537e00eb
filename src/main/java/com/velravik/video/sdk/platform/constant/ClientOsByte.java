package com.velravik.video.sdk.platform.constant;

/**
 * 客户端系统位数 (word size of the client OS, sent by the version check).
 */
public enum ClientOsByte {

    _32(32),
    _64(64);

    private final int num;

    ClientOsByte(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
