package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.GetType;

/**
 * Request of the platform command "UserDeviceList": one page of a device list of the given kind.
 */
public class UserDeviceListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceListRequest(int requestId, GetType getType, int page, int pageSize) {
        super("UserDeviceList", requestId, page, pageSize);
        body.get_type = getType.getNum();
    }

    private class Body {
        public int get_type;
    }
}
