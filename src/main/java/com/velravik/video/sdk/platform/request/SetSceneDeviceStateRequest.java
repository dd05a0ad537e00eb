/*
 * Sets the work state of devices in a scene: the superclass takes the SET_SCENE_DEVICE_STATE
 * command and request id, and the constructor flattens each DeviceWorkState into a device id and
 * state number in the body.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.entity.DeviceWorkState;
import com.velravik.video.sdk.platform.entity.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Request that sets the work state each listed device takes in a scene (SetSceneDeviceState).
 */
public class SetSceneDeviceStateRequest extends BaseVideoRequest {

    public Body body = new Body();

    public SetSceneDeviceStateRequest(int requestId, Scene scene, List<DeviceWorkState> list) {
        super(Cmd.SET_SCENE_DEVICE_STATE, requestId);
        body.scene_id = scene.getId();
        // Entries keep the input order, and duplicates are kept. An empty list leaves
        // device_states empty, and a null list throws.
        for (DeviceWorkState state : list) {
            DeviceState deviceState = new DeviceState();
            deviceState.device_id = state.getDeviceId();
            deviceState.device_state = state.getWorkState().getNum();
            body.device_states.add(deviceState);
        }
    }

    private class Body {
        public int scene_id;
        public List<DeviceState> device_states = new ArrayList<DeviceState>();
    }

    private class DeviceState {
        public String device_id;
        public int device_state;
    }
}
