package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the platform command "DeviceCheckIsAdded": add state and online state of devices.
 */
public class DeviceCheckIsAddedRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeviceCheckIsAddedRequest(int requestId, List<String> deviceIds, int page, int pageSize) {
        super("DeviceCheckIsAdded", requestId, page, pageSize);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
