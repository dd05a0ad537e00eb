/*
 * Holds one Wi-Fi network's name, key, encryption type and signal strength, stored unchecked
 * through plain getters and setters.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.WifiEnctype;

/**
 * Wi-Fi settings of a device: network name, key, encryption and signal strength.
 */
public class WifiInfo {

    private String ssid;
    /**
     * The key is held as the plain String given, with no encoding here.
     */
    private String authKey;
    private WifiEnctype encType;
    /**
     * Reads 0 until set, and no range is enforced.
     */
    private int signalIntensity;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public WifiEnctype getEncType() {
        return encType;
    }

    public void setEncType(WifiEnctype encType) {
        this.encType = encType;
    }

    public int getSignalIntensity() {
        return signalIntensity;
    }

    public void setSignalIntensity(int signalIntensity) {
        this.signalIntensity = signalIntensity;
    }
}
