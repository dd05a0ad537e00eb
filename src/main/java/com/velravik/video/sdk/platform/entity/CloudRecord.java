/*
 * Holds one cloud record as mutable data filled by setters; toString prints all five fields,
 * including deviceId and channel, which have setters but no getters.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.CloudRecordType;

/**
 * One cloud record of a device channel: start time and length in milliseconds, and why it was made.
 */
public class CloudRecord {

	private String deviceId;
	private int channel;
	private long startTime;
	/**
	 * Length in milliseconds as an int, so one record can span at most 2147483647 ms, about 24.8
	 * days.
	 */
	private int length;
	/**
	 * Stays null until set, and is null whenever it came from getCloudRecordType with a number
	 * other than 1 or 2.
	 */
	private CloudRecordType type;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public CloudRecordType getType() {
		return type;
	}

	public void setType(CloudRecordType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "CloudRecord [deviceId=" + deviceId + ", channel=" + channel + ", startTime=" + startTime
				+ ", length=" + length + ", type=" + type + "]";
	}
}
