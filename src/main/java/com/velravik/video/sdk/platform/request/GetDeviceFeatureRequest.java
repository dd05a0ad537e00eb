/*
 * Carries a device-feature query: the superclass takes the GET_DEVICE_FEATURE command and request
 * id, and the body takes the device ids.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the devices' feature lists (GetDeviceFeature).
 */
public class GetDeviceFeatureRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetDeviceFeatureRequest(int requestId, List<String> deviceIds) {
        super(Cmd.GET_DEVICE_FEATURE, requestId);
        // The list is kept by reference, not copied.
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
