/*
 * Carries one page of a scene's DeviceWorkState entries and a total, tagged with the
 * getSceneDeviceWorkState command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceWorkState;

import java.util.List;

/**
 * Result of Session.getSceneDeviceWorkState: one page of a scene's device states and the total.
 */
public class GetSceneDeviceWorkStateResult extends PlatformResult {

    private List<DeviceWorkState> list;
    /**
     * Supplied by the caller rather than counted from the list; 0 under the id-only constructor.
     */
    private int total;

    public GetSceneDeviceWorkStateResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getSceneDeviceWorkState;
    }

    public GetSceneDeviceWorkStateResult(int requestId, List<DeviceWorkState> list, int total) {
        // Stamps requestId and reqCmd first, then stores the page as given.
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<DeviceWorkState> getSceneDeviceStateList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
