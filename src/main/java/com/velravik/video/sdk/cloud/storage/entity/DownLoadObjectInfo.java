/*
 * Names the source of one cloud-drive file download: the entry id, its name in cloud storage, and
 * the site path and URL to fetch it from. It is a plain mutable bean with no checks.
 */
package com.velravik.video.sdk.cloud.storage.entity;

/**
 * Where to download one cloud-drive file from.
 */
public class DownLoadObjectInfo {

    private String objectId;
    /**
     * Should match the cloudObjectName of the FileObject being downloaded, since the cloud name
     * can differ from the file name the user sees.
     */
    private String cloudObjectName;
    private String sitePath;
    private String siteUrl;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCloudObjectName() {
        return cloudObjectName;
    }

    public void setCloudObjectName(String cloudObjectName) {
        this.cloudObjectName = cloudObjectName;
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
