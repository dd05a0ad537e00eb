/*
 * Holds the Scene list for a getSceneList request, or one of two failures. The errorCode
 * constructor records the code it is given, and the exception constructor fixes errorCode to -1,
 * so an exception failure always carries -1.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Scene;

import java.util.List;

/**
 * Result of Session.getSceneList: the account's scenes; the synchronous form also carries its error.
 */
public class GetSceneListResult extends PlatformResult {

    private List<Scene> list;

    public GetSceneListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getSceneList;
    }

    public GetSceneListResult(int requestId, List<Scene> list) {
        this(requestId);
        this.list = list;
    }

    public GetSceneListResult(int requestId, int errorCode) {
        this(requestId);
        this.errorCode = errorCode;
    }

    public GetSceneListResult(int requestId, HttpException exception) {
        this(requestId);
        // -1 marks the exception case; the list stays null in both failure forms.
        this.errorCode = -1;
        this.exception = exception;
    }

    public List<Scene> getSceneList() {
        return list;
    }
}
