package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the platform command "UserDevicesShareList": lists the accounts that devices are shared with.
 */
public class UserDevicesShareListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDevicesShareListRequest(int requestId, List<String> deviceIds, int page, int pageSize) {
        super("UserDevicesShareList", requestId, page, pageSize);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
