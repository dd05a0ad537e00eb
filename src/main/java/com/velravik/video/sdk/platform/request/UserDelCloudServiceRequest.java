/*
 * Deletes a device channel's cloud service: the superclass takes the command name and request id,
 * and the body holds the device id and channel number.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Deletes the cloud service of a device channel.
 */
public class UserDelCloudServiceRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDelCloudServiceRequest(int requestId, String deviceId, int channel) {
        super("UserDelCloudService", requestId);
        body.device_id = deviceId;
        body.chan_no = channel;
    }

    private class Body {
        public String device_id;
        public int chan_no;
    }
}
