/*
 * Holds one device's firmware check result, written field by field through setters, with no
 * getters in this class. Nothing ties the fields together: hasUpdate is stored as given and is not
 * derived by comparing the current and newest version strings.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 固件检查信息 (firmware state of a device: current and newest version, download).
 */
public class RomCheckInfo {

    private String deviceId;
    private boolean hasUpdate;
    private String currentRomVersion;
    private String newestRomVersion;
    private String downloadUrl;
    /**
     * Stored as the string supplied; this class does not compute or verify any checksum.
     */
    private String fileMd5;
    private String changeLog;
    private long createTime;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setCurrentRomVersion(String currentRomVersion) {
        this.currentRomVersion = currentRomVersion;
    }

    public void setNewestRomVersion(String newestRomVersion) {
        this.newestRomVersion = newestRomVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
