package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "GetSysPushList": one page of the account's system messages.
 */
public class GetSysPushListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetSysPushListRequest(int requestId, String deviceId, int page, int pageSize) {
        super("GetSysPushList", requestId, page, pageSize);
        body.device_id = deviceId;
    }

    private class Body {
        public String device_id;
    }
}
