package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.RecordPlanState;

import java.io.Serializable;

/**
 * One record plan of a device channel: daily start and end ("HH:mm:ss"), the week days it runs
 * on (Sunday first) and whether it is on. The tmp fields hold the values the device last
 * confirmed, which Connection restores when a set fails.
 */
public class RecordPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    int id;
    String startTime;
    String endTime;
    boolean[] week;
    RecordPlanState status;

    String tmpStartTime;
    String tmpEndTime;
    boolean[] tmpWeek;
    RecordPlanState tmpStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean[] getWeek() {
        return week;
    }

    public void setWeek(boolean[] week) {
        this.week = week;
    }

    public RecordPlanState getStatus() {
        return status;
    }

    public void setStatus(RecordPlanState status) {
        this.status = status;
    }
}
