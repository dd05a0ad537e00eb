package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "GetPushList": one page of the account's alarm messages, of one device or all ("").
 */
public class GetPushListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetPushListRequest(int requestId, String deviceId, int page, int pageSize) {
        super("GetPushList", requestId, page, pageSize);
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
