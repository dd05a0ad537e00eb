/*
 * Holds one push notification as a mutable bean: message and push ids, the device and channel it
 * concerns, title and body, optional attachment and recorded clip details, creation and alarm
 * times, alarm level and a read flag. Nearly all accessors simply store or return a field. The
 * exception is the pair of device id setters, which keep alarmDeviceId from staying empty by
 * falling back to deviceId. Being Serializable lets the whole message be passed as one object.
 */
package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;

import com.velravik.video.sdk.platform.constant.AlarmLevel;
import com.velravik.video.sdk.platform.constant.PushMsgType;
import com.velravik.video.sdk.platform.constant.RecordStoreSite;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushMsg implements Serializable {

    protected String msgId;
    protected String pushId;
    protected String deviceId;
    protected int channel;
    /**
     * Device that raised the alarm, which may differ from deviceId. Both setters replace a null or
     * empty value with deviceId, so it matches deviceId when no other value was given.
     */
    protected String alarmDeviceId;
    protected PushMsgType msgType;
    protected String msgTitle;
    protected String msgBody;
    /**
     * Set independently; nothing here ties this flag to attType or attPath being filled.
     */
    protected boolean hasAttachment;
    protected String attType;
    protected String attPath;
    /**
     * Set independently of recordStartTime, recordTimeLen, recordSite and recordPath; nothing here
     * checks that they agree.
     */
    protected boolean hasRecord;
    protected long recordStartTime;
    protected long recordTimeLen;
    protected RecordStoreSite recordSite;
    protected String recordPath;
    protected long createTime;
    protected long alarmTime;
    protected AlarmLevel alarmLevel;
    protected boolean isRead;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Fills alarmDeviceId only while it is still null or empty, so an earlier value is kept. For
     * example, setAlarmDeviceId("B") then setDeviceId("A") leaves "B". setDeviceId("A") alone
     * gives "A", and a later setDeviceId("C") still leaves "A".
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        if (TextUtils.isEmpty(this.alarmDeviceId)) {
            this.alarmDeviceId = this.deviceId;
        }
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    /**
     * Null or empty input falls back to the current deviceId, which is itself null if setDeviceId
     * has not run yet; a later setDeviceId then fills the value in.
     */
    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
        if (TextUtils.isEmpty(this.alarmDeviceId)) {
            this.alarmDeviceId = this.deviceId;
        }
    }

    public PushMsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(PushMsgType msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public String getAttType() {
        return attType;
    }

    public void setAttType(String attType) {
        this.attType = attType;
    }

    public String getAttPath() {
        return attPath;
    }

    public void setAttPath(String attPath) {
        this.attPath = attPath;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public long getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public long getRecordTimeLen() {
        return recordTimeLen;
    }

    public void setRecordTimeLen(long recordTimeLen) {
        this.recordTimeLen = recordTimeLen;
    }

    public RecordStoreSite getRecordSite() {
        return recordSite;
    }

    public void setRecordSite(RecordStoreSite recordSite) {
        this.recordSite = recordSite;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public AlarmLevel getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(AlarmLevel alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
}
