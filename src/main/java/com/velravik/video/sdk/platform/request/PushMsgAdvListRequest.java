package com.velravik.video.sdk.platform.request;

/**
 * Request of the messages that a hub's sensors pushed, one page (PushMsgAdvList).
 */
public class PushMsgAdvListRequest extends BaseVideoRequest {

    public Body body = new Body();

    public PushMsgAdvListRequest(int requestId, String centerDeviceId, String deviceId, int page, int pageSize) {
        super(Cmd.PUSH_MSG_ADV_LIST, requestId, page, pageSize);
        body.center_device_id = centerDeviceId;
        body.device_id = deviceId;
    }

    private class Body {
        public String center_device_id;
        public String device_id;
    }
}
