package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserDeviceShareDel": removes every share of a device.
 */
public class UserDeviceShareDelRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceShareDelRequest(int requestId, String deviceId) {
        super("UserDeviceShareDel", requestId);
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
