package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.entity.CloudService;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

/**
 * Asks for the price of upgrading an order to another service for the rest of its time.
 */
public class DeviceGetUpdateCloudInfoRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeviceGetUpdateCloudInfoRequest(int requestId, HistoryCloudOrder order, CloudService service, Country country) {
        super("DeviceGetUpdateCloudInfo", requestId);
        body.order_id = order.getOrderId();
        body.service_id = service.getId();
        body.country = country.getAbbr();
    }

    private class Body {
        public String order_id;
        public int service_id;
        public String country;
    }
}
