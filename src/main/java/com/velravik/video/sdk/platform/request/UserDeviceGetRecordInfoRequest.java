package com.velravik.video.sdk.platform.request;

/**
 * Asks where to play the cloud record of a device channel that covers a moment (milliseconds).
 */
public class UserDeviceGetRecordInfoRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserDeviceGetRecordInfoRequest(int requestId, String deviceId, int channel, long playTime) {
        super("UserDeviceGetRecordInfo", requestId);
        body.device_id = deviceId;
        body.chan_no = channel;
        body.cur_time = playTime;
    }

    private class Body {
        public String device_id;
        public int chan_no;
        public long cur_time;
    }
}
