package com.velravik.video.sdk.platform.handler;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;

/**
 * Receives the answer of a platform call: success, a non-zero server code, or a transport error.
 */
public interface PlatformResultHandler {

    void onSuccess(PlatformResult result);

    void onCommandExecFailure(PlatformResult result, int errorCode);

    void onOtherFailure(PlatformResult result, HttpException exception);
}
