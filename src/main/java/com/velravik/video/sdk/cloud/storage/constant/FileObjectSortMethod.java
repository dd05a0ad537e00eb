package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Order of a cloud-drive listing; SORT_BY_SYS is sorted on the client (directories first, newest first).
 */
public enum FileObjectSortMethod {

    /** 系统排序 */
    SORT_BY_SYS(0),
    /** 按时间降序 */
    SORT_BY_TIME_DESC(1),
    /** 按时间升序 */
    SORT_BY_TIME_ASC(2);

    private final int num;

    FileObjectSortMethod(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
