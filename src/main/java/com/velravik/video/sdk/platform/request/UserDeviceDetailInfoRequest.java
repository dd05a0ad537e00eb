package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserDeviceDetailInfo": details of one device.
 */
public class UserDeviceDetailInfoRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceDetailInfoRequest(int requestId, String deviceId) {
        super("UserDeviceDetailInfo", requestId);
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
