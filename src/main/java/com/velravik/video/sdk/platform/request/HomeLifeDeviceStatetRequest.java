package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the devices' home-life state: link, battery, lock and readings (HomelifeDeviceState).
 */
public class HomeLifeDeviceStatetRequest extends BaseVideoRequest {

    public Body body = new Body();

    public HomeLifeDeviceStatetRequest(int requestId, List<String> deviceIds) {
        super(Cmd.HOMELIFE_DEVICE_STATE, requestId);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
