package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "RecordGet": reads the cloud-storage plan of a device.
 */
public class RecordGetRequest extends BaseVideoRequest {

    public Body body = new Body();

    public RecordGetRequest(int requestId, String deviceId) {
        super("RecordGet", requestId);
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
