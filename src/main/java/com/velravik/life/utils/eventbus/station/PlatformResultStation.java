package com.velravik.life.utils.eventbus.station;

import com.velravik.video.sdk.platform.base.PlatformResult;

/**
 * Carries a platform request's outcome over the EventBus: the request name becomes the station
 * name, with the error code (0 on success) and the result, which may be null.
 */
public class PlatformResultStation extends BaseStation {
    private int errorCode;
    private PlatformResult platformResult;

    public PlatformResultStation(String platformReqName, int errorCode, PlatformResult result) {
        super();
        this.stationName = platformReqName;
        this.errorCode = errorCode;
        this.platformResult = result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PlatformResult getPlatformResult() {
        return platformResult;
    }

    public void setPlatformResult(PlatformResult platformResult) {
        this.platformResult = platformResult;
    }
}
