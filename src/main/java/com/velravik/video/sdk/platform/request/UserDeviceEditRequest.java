package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserDeviceEdit": renames a device of the account.
 */
public class UserDeviceEditRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceEditRequest(int requestId, String deviceId, String alias) {
        super("UserDeviceEdit", requestId);
        body.device_id = deviceId;
        body.like_name = alias;
    }

    private class Body {
        public String device_id;
        public String like_name;
    }
}
