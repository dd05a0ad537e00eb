package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the platform command "DeviceRomCheck": asks for newer firmware of devices.
 */
public class DeviceRomCheckRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeviceRomCheckRequest(int requestId, List<String> deviceIds, int page, int pageSize) {
        super("DeviceRomCheck", requestId, page, pageSize);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
