/*
 * Builds the renewal-price request from an existing order, a day count and a country. It sends the
 * order id, the days and the country's abbreviation.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

/**
 * Asks for the price of renewing an order's service for some days.
 */
public class DeviceRenewCloudServicesRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeviceRenewCloudServicesRequest(int requestId, HistoryCloudOrder order, int days, Country country) {
        super("DeviceRenewCloudServices", requestId);
        // The order and country must not be null, since their getters are called directly.
        body.order_id = order.getOrderId();
        body.time_len = days;
        body.country = country.getAbbr();
    }

    private class Body {
        public String order_id;
        public int time_len;
        public String country;
    }
}
