/*
 * Holds a device's product code, whether it supports media, a picture path, and its maker's name,
 * phone number, web site, shop site and logo path. Every field has a matching getter and setter
 * that store and return the value as given, without checks. Strings stay null and supportMedia
 * stays false until set.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 设备其他信息 (maker and product details of a device, with download paths of its pictures).
 */
public class DeviceOtherInfo {

    private String deviceId;
    private String productCode;
    /**
     * Primitive boolean, so an unset value reads as false rather than unknown.
     */
    private boolean supportMedia;
    /**
     * Holds only a path string; this class never loads the picture.
     */
    private String photoPath;
    private String facName;
    private String facPhoneNumber;
    private String facWebSite;
    private String facMallSite;
    /**
     * Like photoPath, only a path string; nothing here fetches or checks it.
     */
    private String facLogoPath;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public boolean isSupportMedia() {
        return supportMedia;
    }

    public void setSupportMedia(boolean supportMedia) {
        this.supportMedia = supportMedia;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getFacName() {
        return facName;
    }

    public void setFacName(String facName) {
        this.facName = facName;
    }

    public String getFacPhoneNumber() {
        return facPhoneNumber;
    }

    public void setFacPhoneNumber(String facPhoneNumber) {
        this.facPhoneNumber = facPhoneNumber;
    }

    public String getFacWebSite() {
        return facWebSite;
    }

    public void setFacWebSite(String facWebSite) {
        this.facWebSite = facWebSite;
    }

    public String getFacMallSite() {
        return facMallSite;
    }

    public void setFacMallSite(String facMallSite) {
        this.facMallSite = facMallSite;
    }

    public String getFacLogoPath() {
        return facLogoPath;
    }

    public void setFacLogoPath(String facLogoPath) {
        this.facLogoPath = facLogoPath;
    }
}
