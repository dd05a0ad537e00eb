package com.velravik.video.sdk.platform.base;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * What a platform call hands to its PlatformResultHandler: the caller's request id and the command.
 */
public abstract class PlatformResult {

    protected int requestId;
    protected PlatformCmd reqCmd;
    /** A blocking call's outcome: 0 on success, else the platform's code (-1 when the request itself failed). */
    protected int errorCode;
    protected HttpException exception;

    public int getRequestId() {
        return requestId;
    }

    public PlatformCmd getRequestCommand() {
        return reqCmd;
    }

    /** The server code of a blocking call; 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The transport or parameter failure of a blocking call, or null. */
    public HttpException getHttpException() {
        return exception;
    }
}
