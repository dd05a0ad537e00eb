/*
 * Carries the feedback service list query: the superclass takes the SERVICE_TYPE_LIST command and
 * request id, and the body takes the caller's query number.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Request of the feedback service list (ServicetypeList).
 */
public class ServicetypeListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public ServicetypeListRequest(int requestId, int query) {
        super(Cmd.SERVICE_TYPE_LIST, requestId);
        body.query = query;
    }

    private class Body {
        public int query;
    }
}
