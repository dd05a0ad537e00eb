package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Asks for the doorbell messages of some devices with the actions reported for them, one page.
 */
public class GetDoorBellStateListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetDoorBellStateListRequest(int requestId, List<String> deviceIds, int page, int pageSize) {
        super("DoorBellStateList", requestId, page, pageSize);
        body.device_ids = deviceIds;
    }

    private class Body {
        public List<String> device_ids;
    }
}
