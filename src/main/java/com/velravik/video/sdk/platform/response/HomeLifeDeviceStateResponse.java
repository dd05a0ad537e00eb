/*
 * Flat bag of public int and String fields with no logic; fields a reply leaves unset keep Java's
 * defaults, so a reading of 0 looks the same as a missing one.
 */
package com.velravik.video.sdk.platform.response;

/**
 * One device of the HomelifeDeviceState answer: online, work and device (lock) status, link, battery, readings.
 */
public class HomeLifeDeviceStateResponse {

    public String device_id;
    public String center_device_id;
    public int status;
    public int work_status;
    public int link_status;
    public int device_status;
    public int has_battery;
    public int battery_flag;
    public int capacity;
    public int on_time;
    public int battery_capacity;
    public int abs_humidity;
    public int pha_humidity;
    public int air_quality;
    public int pm10;
    public int pm25;
    public int no2;
    public int so2;
    public int o3;
    public int co;
    public int switch_status;
    public int power;
    public int brightness;
    /**
     * Colour is held as three separate ints, one per channel, not as one packed value.
     */
    public int color_r;
    public int color_g;
    public int color_b;
}
