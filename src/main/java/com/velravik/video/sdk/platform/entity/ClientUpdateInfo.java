/*
 * Holds the newest client version, its download URL, the file's MD5, the update notes and the
 * update time, each filled by its own setter without checks.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 客户端更新信息 (newest client version and where to download it).
 */
public class ClientUpdateInfo {

    private String version;
    private String url;
    private String fileMD5;
    private String updateInfo;
    /**
     * Stays 0 until setUpdateTime is called.
     */
    private long updateTime;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
