/*
 * Describes one upload to the cloud drive: the local file name, the name to store it under, and
 * the site path and URL to send it to. It is a plain mutable bean with no checks.
 */
package com.velravik.video.sdk.cloud.storage.entity;

/**
 * Where to upload one cloud-drive file to, under which cloud name.
 */
public class FileObjectInfo {

    private String fileName;
    /**
     * Stored name in the cloud, which FileObject and DownLoadObjectInfo later carry as
     * cloudObjectName.
     */
    private String cloudFileName;
    private String sitePath;
    private String siteUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCloudFileName() {
        return cloudFileName;
    }

    public void setCloudFileName(String cloudFileName) {
        this.cloudFileName = cloudFileName;
    }

    public String getSitePath() {
        return sitePath;
    }

    public void setSitePath(String sitePath) {
        this.sitePath = sitePath;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
