package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserDeviceServicesGet": lists the services of a device.
 */
public class UserDeviceServicesGetRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceServicesGetRequest(int requestId, String deviceId) {
        super("UserDeviceServicesGet", requestId);
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
