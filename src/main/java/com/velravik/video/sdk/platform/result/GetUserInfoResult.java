package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.UserInfo;

/**
 * What Session.getUserInfo hands to its handler or returns: the profile, or (blocking form) the server's code or
 * the exception that ended the call.
 */
public class GetUserInfoResult extends PlatformResult {

    private UserInfo userInfo;
    private int errorCode;
    private HttpException exception;

    public GetUserInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserInfo;
    }

    public GetUserInfoResult(int requestId, UserInfo userInfo) {
        this(requestId);
        this.userInfo = userInfo;
    }

    public GetUserInfoResult(int requestId, int errorCode, HttpException exception) {
        this(requestId);
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public HttpException getException() {
        return exception;
    }
}
