package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "PushSetRead": marks an alarm message read.
 */
public class PushSetReadRequest extends BaseVideoRequest {

    public Body body = new Body();

    public PushSetReadRequest(int requestId, int msgId) {
        super("PushSetRead", requestId);
        body.msg_id = msgId;
    }

    private class Body {
        public int msg_id;
    }
}
