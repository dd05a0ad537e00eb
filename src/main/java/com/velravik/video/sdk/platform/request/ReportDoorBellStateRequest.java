/*
 * Builds a ReportDoorBellState command whose body carries the given push id and state number, with
 * the session key supplied by the base class.
 */
package com.velravik.video.sdk.platform.request;

public class ReportDoorBellStateRequest extends BaseVideoRequest {

    public Body body = new Body();

    public ReportDoorBellStateRequest(int requestId, String pushId, int state) {
        super("ReportDoorBellState", requestId);
        body.push_id = pushId;
        body.state = state;
    }

    private class Body {
        public String push_id;
        public int state;
    }
}
