/*
 * Carries everything a player needs to fetch and decode one cloud record: the store site, bucket
 * and file path, the keys for that bucket, the codec numbers and the time window. It is a plain
 * mutable bean with no checks, so every field stays at its default (null or 0) until set.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.RecordStoreSite;

/**
 * Where and how to play a cloud record: store site, bucket, file and its keys, offset and codecs.
 */
public class CloudRecordPlayInfo {

    private RecordStoreSite site;
    private String path;
    /**
     * Position to start playing from, kept apart from startTime so playback can begin inside the
     * record rather than at its first frame.
     */
    private long playTime;
    private String version;
    /**
     * Codec numbers as ints; this class does not interpret them, so a player must map them itself.
     */
    private int audioType;
    private int videoType;
    private String bucket;
    /**
     * Key id and secret for reading the bucket; both travel with this object to whatever code
     * opens the file, so they should not be logged with it.
     */
    private String secretId;
    private String secretKey;
    /**
     * Length of the record; with startTime it gives the window the play position should fall in,
     * so a start of 1000 and a length of 60 cover 1000 to 1060.
     */
    private int timeLen;
    private long startTime;

    public RecordStoreSite getSite() {
        return site;
    }

    public void setSite(RecordStoreSite site) {
        this.site = site;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
