package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "RecordList": one page of the records the platform holds for a device channel.
 */
public class RecordListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public RecordListRequest(int requestId, String deviceId, int channel, int page, int pageSize) {
        super("RecordList", requestId, page, pageSize);
        body.device_id = deviceId;
        body.chan_no = channel;
    }

    private class Body {
        public String device_id;
        public int chan_no;
    }
}
