package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the platform command "DeviceInfo": maker and product details of devices.
 */
public class DeviceInfoRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeviceInfoRequest(int requestId, List<String> deviceIds) {
        super("DeviceInfo", requestId);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
