package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "RecordSet": sets the cloud-storage plan of a device.
 */
public class RecordSetRequest extends BaseVideoRequest {

    public Body body = new Body();

    public RecordSetRequest(int requestId, String deviceId, int totalDays) {
        super("RecordSet", requestId);
        body.device_id = deviceId;
        body.total_days = totalDays;
    }

    private class Body {
        public String device_id;
        public int total_days;
    }
}
