/*
 * Stand-in for Baidu location (com.baidu.location.LocationClientOption, not on Maven Central): the
 * request settings. Only the scan span (repeat interval) and the address wish change what the
 * stand-in LocationClient does.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;
    boolean needAddress;

    /** Android gives the fix it has; the mode changes nothing. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Coordinates are not reported, so their system changes nothing. */
    public void setCoorType(String coorType) {
    }

    /** Below 1000 ms one location is given per request; else one every scanSpan ms while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** No direction is reported. */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
