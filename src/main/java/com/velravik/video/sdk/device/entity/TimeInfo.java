package com.velravik.video.sdk.device.entity;

import java.util.TimeZone;

/**
 * Clock settings of a device: its time (seconds since the epoch), time zone and NTP servers.
 */
public class TimeInfo {

    private long nowTime;
    private TimeZone timeZone;
    private String ntpServer1;
    private String ntpServer2;

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Takes a zone id or a custom "GMT+hh:mm" name as devices report it; a name TimeZone does not
     * know gives GMT.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone == null ? null : TimeZone.getTimeZone(timeZone);
    }

    public String getNtpServer1() {
        return ntpServer1;
    }

    public void setNtpServer1(String ntpServer1) {
        this.ntpServer1 = ntpServer1;
    }

    public String getNtpServer2() {
        return ntpServer2;
    }

    public void setNtpServer2(String ntpServer2) {
        this.ntpServer2 = ntpServer2;
    }
}
