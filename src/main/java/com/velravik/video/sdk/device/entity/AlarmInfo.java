/*
 * A plain holder of six detection sensitivities with a getter and setter for each. Its fields
 * start at 0, which means every detection is off until set.
 */
package com.velravik.video.sdk.device.entity;

/**
 * Alarm detection settings of a device channel: the sensitivity of each kind of detection (0 is off).
 */
public class AlarmInfo {

    /**
     * Every field is a bare int. The setters store any value, including negatives, without range
     * checks or validation, so any limits must be enforced by the code that reads or sends these
     * values.
     */
    private int motionDetect;
    private int soundDetect;
    private int ioDetect;
    private int coverDetect;
    private int smogDetect;
    private int otherDetect;

    public int getMotionDetect() {
        return motionDetect;
    }

    /**
     * Storing 0 turns motion detection off, and any other value is kept as given.
     */
    public void setMotionDetect(int motionDetect) {
        this.motionDetect = motionDetect;
    }

    public int getSoundDetect() {
        return soundDetect;
    }

    public void setSoundDetect(int soundDetect) {
        this.soundDetect = soundDetect;
    }

    public int getIoDetect() {
        return ioDetect;
    }

    public void setIoDetect(int ioDetect) {
        this.ioDetect = ioDetect;
    }

    public int getCoverDetect() {
        return coverDetect;
    }

    public void setCoverDetect(int coverDetect) {
        this.coverDetect = coverDetect;
    }

    public int getSmogDetect() {
        return smogDetect;
    }

    public void setSmogDetect(int smogDetect) {
        this.smogDetect = smogDetect;
    }

    public int getOtherDetect() {
        return otherDetect;
    }

    public void setOtherDetect(int otherDetect) {
        this.otherDetect = otherDetect;
    }
}
