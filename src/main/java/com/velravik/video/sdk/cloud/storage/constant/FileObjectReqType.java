package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Which entries a cloud-drive listing returns.
 */
public enum FileObjectReqType {

    /** 目录和文件 */
    ALL(0),
    /** 只显示文件 */
    FILE(1),
    /** 只显示目录 */
    DIR(2);

    private final int num;

    FileObjectReqType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
