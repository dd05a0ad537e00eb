package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserDeviceShare": shares a device with an account or cancels a share.
 */
public class UserDeviceShareRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceShareRequest(int requestId, String deviceId, String userName, int actionType) {
        super("UserDeviceShare", requestId);
        body.device_id = deviceId;
        body.user_name = userName;
        body.action_type = actionType;
    }

    private class Body {
        public String device_id;
        public String user_name;
        public int action_type;
    }
}
