package com.velravik.video.sdk.platform.response;

/**
 * One device of the GetSceneDeviceState answer: its work state in the scene.
 */
public class GetSceneDeviceStateResponse {

    public String device_id;
    public int device_state;
}
