package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.RecordType;

/**
 * One recording on a device's storage card: start (ms since the epoch), length (ms) and kind.
 */
public class RecordInfo {

    private long startTime;
    private long length;
    private RecordType recordType;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }
}
