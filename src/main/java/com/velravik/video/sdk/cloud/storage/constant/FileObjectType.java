package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Kind of a cloud-drive entry; a higher number sorts first under SORT_BY_SYS.
 */
public enum FileObjectType {

    /** 文件 */
    FILE(0),
    /** 目录 */
    DIR(1);

    private final int num;

    FileObjectType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The constant with this number, or null for a number not listed. */
    public static FileObjectType getType(int num) {
        for (FileObjectType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
