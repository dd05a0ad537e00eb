/*
 * Carries a device work-state query: the superclass takes the "QueryDeviceState" command name and
 * request id, and the body takes the device ids.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Asks for the work state of some devices.
 */
public class QueryDeviceStateRequest extends BaseVideoRequest {

    public Body body = new Body();

    public QueryDeviceStateRequest(int requestId, List<String> deviceIds) {
        super("QueryDeviceState", requestId);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
