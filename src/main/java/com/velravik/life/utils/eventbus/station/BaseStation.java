/*
 * Holds one mutable name string; each subclass shown here fills it from its constructor argument.
 */
package com.velravik.life.utils.eventbus.station;

public abstract class BaseStation {
    String stationName;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
