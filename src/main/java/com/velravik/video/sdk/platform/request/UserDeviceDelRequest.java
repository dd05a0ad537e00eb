package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserDeviceDel": removes a device from the account.
 */
public class UserDeviceDelRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceDelRequest(int requestId, String deviceId) {
        super("UserDeviceDel", requestId);
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
