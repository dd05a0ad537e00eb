package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserDeviceAdd": adds a device to the account under an alias.
 */
public class UserDeviceAddRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceAddRequest(int requestId, String deviceId, String alias) {
        super("UserDeviceAdd", requestId);
        body.device_id = deviceId;
        body.like_name = alias;
    }

    private class Body {
        public String device_id;
        public String like_name;
    }
}
