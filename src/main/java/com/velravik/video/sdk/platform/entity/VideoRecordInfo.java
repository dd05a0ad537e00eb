/*
 * Holds one record's location and timing in fields filled through setters, with no getters in this
 * class.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.constant.RecordType;

/**
 * 录像信息 (one record the platform holds for a device channel).
 */
public class VideoRecordInfo {

    private String deviceId;
    private int channel;
    private RecordStoreSite site;
    /**
     * The path is stored as supplied, with no check against the site.
     */
    private String path;
    /**
     * A long, so sizes beyond the int range fit.
     */
    private long size;
    private RecordType type;
    private long startTime;
    /**
     * Length is an int while startTime is a long; this class fixes the units of neither.
     */
    private int length;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSite(RecordStoreSite site) {
        this.site = site;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
