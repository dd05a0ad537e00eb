/*
 * Holds a newly created cloud service order and the parameters the payment step needs. It has one
 * field for each of the ten fields of UserOrderCloudAddResponse, with partner held as partnerId
 * and it_b_pay as overTime. It is a plain mutable bean and validates nothing.
 */
package com.velravik.video.sdk.cloud.storage.entity;

/**
 * A new cloud service order with what the payment step needs.
 */
public class UserOrderCloudAdd {

    private String orderId;
    private String partnerId;
    private String sellerId;
    private String subject;
    private String details;
    /**
     * A float like total_fee in the answer, so an amount such as 0.1 is held only approximately.
     */
    private float totalFee;
    private String notifyUrl;
    /**
     * Kept as text, as the answer sends it, and not parsed into a time.
     */
    private String overTime;
    private String showUrl;
    /**
     * Token passed on to the payment step as it came.
     */
    private String exterToken;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getExterToken() {
        return exterToken;
    }

    public void setExterToken(String exterToken) {
        this.exterToken = exterToken;
    }
}
