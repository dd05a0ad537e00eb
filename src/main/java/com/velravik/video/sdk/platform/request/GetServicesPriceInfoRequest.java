package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.entity.CloudService;

/**
 * Asks for the price of a cloud service for some days in a country.
 */
public class GetServicesPriceInfoRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetServicesPriceInfoRequest(int requestId, CloudService service, int days, Country country) {
        super("GetServicesPriceInfo", requestId);
        body.service_id = service.getId();
        body.time_len = days;
        body.country = country.getAbbr();
    }

    private class Body {
        public int service_id;
        public int time_len;
        public String country;
    }
}
