/*
 * Gives each package type a fixed integer code, with ALL at 100, and getType turns a code back
 * into its constant by comparing it with each constant in turn.
 */
package com.velravik.video.sdk.cloud.storage.constant;

public enum ServiceType {
    /**
     * 个人云空间
     */
    PERSONAL_CLOUD_STORAGE(0),
    /**
     * ipc套餐包
     */
    IPCAM(1),
    /**
     * 门铃套餐包
     */
    DOORBELL(2),
    /**
     * 极光推送服务包
     */
    PUSH(3),
    /**
     * 全部套餐
     */
    ALL(100);
    private int num;

    ServiceType(int i) {
        num = i;
    }

    public int getNum() {
        return num;
    }

    /**
     * Returns null for any code other than 0 to 3 or 100, so callers must check the result before
     * calling getNum; getType(4), for example, gives null.
     */
    public static ServiceType getType(int i) {
        if (i == PERSONAL_CLOUD_STORAGE.num) {
            return PERSONAL_CLOUD_STORAGE;
        } else if (i == IPCAM.num) {
            return IPCAM;
        } else if (i == DOORBELL.num) {
            return DOORBELL;
        } else if (i == PUSH.num) {
            return PUSH;
        } else if (i == ALL.num) {
            return ALL;
        }
        return null;
    }
}
