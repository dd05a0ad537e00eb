package com.velravik.video.sdk.platform.request;

/**
 * Request of the account's scenes (GetSceneList); it has no body.
 */
public class GetSceneListRequest extends BaseVideoRequest {

    public GetSceneListRequest(int requestId) {
        super(Cmd.GET_SCENE_LIST, requestId);
    }
}
