/*
 * Holds a price as a float total and a Currency. The price answers
 * (GetUserServicePricesInfoResponse, SwapUserServicesPriceResponse,
 * UserGetUpdateCloudInfoResponse) send currency as a String, while this class holds it as the
 * Currency enum.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.Currency;

/**
 * A price: total fee and its currency.
 */
public class UserServicePriceInfo {

    private float totalFee;
    private Currency currency;

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
