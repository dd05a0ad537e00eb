/*
 * Carries either a PlatformResult or a list of Scene objects, alongside a request name and an
 * error code.
 */
package com.velravik.life.utils.eventbus.station;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Scene;

import java.util.List;

public class GetSceneListPlatResultStation extends PlatformResultStation {
    public List<Scene> mScenes;

    public GetSceneListPlatResultStation(String PlatformReqName, int errorCode, PlatformResult result) {
        super(PlatformReqName, errorCode, result);
    }

    /**
     * This form passes a null result to the superclass and keeps the given list reference. The
     * other form leaves mScenes null.
     */
    public GetSceneListPlatResultStation(String PlatformReqName, int errorCode, List<Scene> scenes) {
        super(PlatformReqName, errorCode, null);
        this.mScenes = scenes;
    }
}
