package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * Result of VelravikCloud.objectAdd: the new entry's id, or (blocking form) the error code and exception.
 */
public class ObjectAddResult extends PlatformResult {

    private String objectId;

    public ObjectAddResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.objectAdd;
    }

    public ObjectAddResult(int requestId, String objectId) {
        this(requestId);
        this.objectId = objectId;
    }

    /**
     * Error path of the blocking form: request id 0 and no object id.
     */
    public ObjectAddResult(HttpException exception, int code) {
        this(0);
        this.exception = exception;
        this.errorCode = code;
    }

    public String getObjectId() {
        return objectId;
    }
}
