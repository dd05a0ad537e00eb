package com.velravik.video.sdk.device.handler;

import com.velravik.video.sdk.device.result.DeviceResult;

/**
 * Callback of an asynchronous device call: success, or failure with the device's error code.
 */
public interface DeviceResultHandler {

    void onSuccess(DeviceResult result);

    void onFailure(DeviceResult result, int errorCode);
}
