/*
 * Passes a request name, error code and PlatformResult unchanged to PlatformResultStation, and
 * adds no fields or behavior of its own.
 */
package com.velravik.life.utils.eventbus.station;

import com.velravik.video.sdk.platform.base.PlatformResult;

public class GetUserInfoPlatResultStation extends PlatformResultStation {

    public GetUserInfoPlatResultStation(String PlatformReqName, int errorCode, PlatformResult result) {
        super(PlatformReqName, errorCode, result);
    }
}
