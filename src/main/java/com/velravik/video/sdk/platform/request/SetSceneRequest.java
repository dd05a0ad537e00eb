package com.velravik.video.sdk.platform.request;

/**
 * Request that makes a scene the account's open one (SetScene).
 */
public class SetSceneRequest extends BaseVideoRequest {

    public Body body = new Body();

    public SetSceneRequest(int requestId, int sceneId) {
        super(Cmd.SET_SCENE, requestId);
        body.scene_id = sceneId;
    }

    private class Body {
        public int scene_id;
    }
}
