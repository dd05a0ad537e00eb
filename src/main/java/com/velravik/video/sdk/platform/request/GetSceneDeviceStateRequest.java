package com.velravik.video.sdk.platform.request;

/**
 * Request of the device work states that a scene sets, one page (GetSceneDeviceState).
 */
public class GetSceneDeviceStateRequest extends BaseVideoRequest {

    public Body body = new Body();

    public GetSceneDeviceStateRequest(int requestId, int sceneId, int page, int pageSize) {
        super(Cmd.GET_SCENE_DEVICE_STATE, requestId, page, pageSize);
        body.scene_id = sceneId;
    }

    private class Body {
        public int scene_id;
    }
}
