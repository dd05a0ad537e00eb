/*
 * Mutable bean holding a device's recording settings: where and under which path records are
 * saved, a position offset, a version string, audio and video type codes, and storage bucket
 * credentials. It is filled either all at once through the full constructor or one field at a time
 * through the setters.
 */
package com.velravik.life.entity;

public class DeviceRecordInfo {

    private int mSaveSite;
    private String mSavePath;
    private int mPosOffset;
    private String mRecordVersion;
    private int mAudioType;
    private String mBucket;
    private String mSecretId;
    private String mSecretKey;
    private int mVideoType;

    /**
     * Leaves the int fields at 0 and the String fields null until they are set.
     */
    public DeviceRecordInfo() {

    }

    /**
     * Arguments are positional and several neighbours share a type (int or String), so swapped
     * values compile without error; callers must keep this exact order.
     */
    public DeviceRecordInfo(
            int saveSite,
            String savePath,
            int posOffset,
            String recordVersion,
            int audioType,
            String bucket,
            String secretId,
            String secretKey,
            int videoType) {
        this.mSaveSite = saveSite;
        this.mSavePath = savePath;
        this.mPosOffset = posOffset;
        this.mRecordVersion = recordVersion;
        this.mAudioType = audioType;
        this.mBucket = bucket;
        this.mSecretId = secretId;
        this.mSecretKey = secretKey;
        this.mVideoType = videoType;
    }

    public int getSaveSite() {
        return mSaveSite;
    }

    /**
     * The parameter shadows the field of the same name, which is why every setter writes through
     * this.
     */
    public void setSaveSite(int mSaveSite) {
        this.mSaveSite = mSaveSite;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String mSavePath) {
        this.mSavePath = mSavePath;
    }

    public int getPosOffset() {
        return mPosOffset;
    }

    public void setPosOffset(int mPosOffset) {
        this.mPosOffset = mPosOffset;
    }

    public String getRecordVersion() {
        return mRecordVersion;
    }

    public void setRecordVersion(String mRecordVersion) {
        this.mRecordVersion = mRecordVersion;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public void setAudioType(int mAudioType) {
        this.mAudioType = mAudioType;
    }

    public String getBucket() {
        return mBucket;
    }

    public void setBucket(String mBucket) {
        this.mBucket = mBucket;
    }

    public String getSecretId() {
        return mSecretId;
    }

    public void setSecretId(String mSecretId) {
        this.mSecretId = mSecretId;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    public void setSecretKey(String mSecretKey) {
        this.mSecretKey = mSecretKey;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public void setVideoType(int mVideoType) {
        this.mVideoType = mVideoType;
    }

}
