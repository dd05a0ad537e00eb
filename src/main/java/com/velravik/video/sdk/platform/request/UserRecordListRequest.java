package com.velravik.video.sdk.platform.request;

/**
 * Asks for the cloud records of a device channel from a time on (milliseconds), one page.
 */
public class UserRecordListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public UserRecordListRequest(int requestId, String deviceId, int channel, long time, int page, int pageSize) {
        super("UserRecordList", requestId, page, pageSize);
        body.device_id = deviceId;
        body.chan_no = channel;
        body.start_time = time;
    }

    private class Body {
        public String device_id;
        public int chan_no;
        public long start_time;
    }
}
