package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "SysPushSetRead": marks a system message read.
 */
public class SysPushSetReadRequest extends BaseVideoRequest {

    public Body body = new Body();

    public SysPushSetReadRequest(int requestId, int id) {
        super("SysPushSetRead", requestId);
        body.id = id;
    }

    private class Body {
        public int id;
    }
}
