/*
 * Builds the order request from a device channel, an optional parent order, a service, a day count
 * and a country, copying each into the body.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.entity.CloudService;
import com.velravik.video.sdk.platform.entity.DeviceChannel;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

/**
 * Orders a cloud service for a device channel for some days; with a parent order it renews or upgrades that order.
 */
public class DeviceOrderCloudAddRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeviceOrderCloudAddRequest(int requestId, DeviceChannel channel, HistoryCloudOrder parentOrder, CloudService service, int days, Country country) {
        super("DeviceOrderCloudAdd", requestId);
        body.device_id = channel.getDeviceId();
        body.chan_no = channel.getChannel();
        // A null parent order sends an empty id instead of null; for example, parentOrder == null
        // gives p_order_id = "".
        body.p_order_id = parentOrder == null ? "" : parentOrder.getOrderId();
        // The channel, service and country are dereferenced without a check, so a null in any of
        // them throws a NullPointerException.
        body.service_id = service.getId();
        body.time_len = days;
        body.country = country.getAbbr();
    }

    private class Body {
        public String device_id;
        public int chan_no;
        public String p_order_id;
        public int service_id;
        public int time_len;
        public String country;
    }
}
