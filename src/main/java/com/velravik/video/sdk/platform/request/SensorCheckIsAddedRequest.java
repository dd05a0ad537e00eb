/*
 * Asks whether sensors are paired: the superclass takes the SENSOR_CHECK_IS_ADD command and
 * request id, and the body holds the sensor device ids.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the sensors' pairing state (SensorCheckIsAdded).
 */
public class SensorCheckIsAddedRequest extends BaseVideoRequest {

    public Body body = new Body();

    public SensorCheckIsAddedRequest(int requestId, List<String> deviceIds) {
        super(Cmd.SENSOR_CHECK_IS_ADD, requestId);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
