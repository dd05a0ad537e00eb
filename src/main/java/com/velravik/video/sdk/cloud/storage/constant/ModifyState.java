package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Outcome of renaming or moving one cloud-drive entry.
 */
public enum ModifyState {

    /** 修改成功 */
    SUCCESS(0),
    /** 修改失败 */
    FAILED(1);

    private final int num;

    ModifyState(int num) {
        this.num = num;
    }

    /** The constant with this number, or null for a number not listed. */
    public static ModifyState getModifyState(int num) {
        for (ModifyState value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
