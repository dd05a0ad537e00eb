package com.velravik.video.sdk.platform.response;

/**
 * One scene of the GetSceneList answer; checked is 1 for the open scene.
 */
public class GetSceneListResponse {

    public int scene_id;
    public String scene_name;
    public int type;
    public int checked;
}
