/*
 * A plain holder for four picture-colour values, each with a getter and a setter. All values are 0
 * until set.
 */
package com.velravik.video.sdk.device.entity;

/**
 * Picture colour settings of a device channel.
 */
public class ColorInfo {

    /**
     * No range is enforced. Each setter stores any int unchanged, so callers must keep values
     * within whatever the device accepts.
     */
    private int brightness;
    private int contrast;
    private int hue;
    private int saturation;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }
}
