/*
 * Pages through hub sub-devices: the superclass takes the SENSOR_DEVICE_LIST command, request id,
 * page and page size, while the body holds the hub device ids.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request of the sub-devices paired to hubs, one page (SensorDeviceList).
 */
public class SensorDeviceListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public SensorDeviceListRequest(int requestId, List<String> centerDeviceIds, int page, int pageSize) {
        super(Cmd.SENSOR_DEVICE_LIST, requestId, page, pageSize);
        body.center_device_ids = centerDeviceIds;
    }

    private class Body {
        public List<String> center_device_ids;
    }
}
