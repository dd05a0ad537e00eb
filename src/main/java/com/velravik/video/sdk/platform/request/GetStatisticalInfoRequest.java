/*
 * Carries a statistics query for devices: the superclass takes the GET_STATISTICAL_INFO command
 * and request id, and the body takes the device ids.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the devices' message and doorbell-call counts (GetStatisticalInfo).
 */
public class GetStatisticalInfoRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetStatisticalInfoRequest(int requestId, List<String> deviceIds) {
        super(Cmd.GET_STATISTICAL_INFO, requestId);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
