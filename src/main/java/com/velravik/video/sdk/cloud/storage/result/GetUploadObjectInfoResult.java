package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getUploadObjectInfo: where to upload each file, or (blocking form) the error code and
 * exception.
 */
public class GetUploadObjectInfoResult extends PlatformResult {

    private List<FileObjectInfo> list;
    private int count;

    public GetUploadObjectInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUploadObjectInfo;
    }

    public GetUploadObjectInfoResult(int requestId, List<FileObjectInfo> list, int count) {
        this(requestId);
        this.list = list;
        this.count = count;
    }

    /**
     * Error path of the blocking form: request id 0 and no list.
     */
    public GetUploadObjectInfoResult(HttpException exception, int code) {
        this(0);
        this.exception = exception;
        this.errorCode = code;
    }

    /**
     * Success path of the blocking form: request id 0, code 0.
     */
    public GetUploadObjectInfoResult(List<FileObjectInfo> list, HttpException exception, int count) {
        this(0, list, count);
        this.exception = exception;
    }

    public List<FileObjectInfo> getFileObjectInfoList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
