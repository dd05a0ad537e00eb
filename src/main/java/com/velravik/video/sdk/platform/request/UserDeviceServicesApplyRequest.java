package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "UserDeviceServicesApply": turns a service of a device on or off.
 */
public class UserDeviceServicesApplyRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceServicesApplyRequest(int requestId, String deviceId, int serviceType, int serviceValue) {
        super("UserDeviceServicesApply", requestId);
        body.device_id = deviceId;
        body.service_type = serviceType;
        body.service_value = serviceValue;
    }

    private class Body {
        public String device_id;
        public int service_type;
        public int service_value;
    }
}
