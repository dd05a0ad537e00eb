/*
 * Carries the result of the download-object-info command, either as a list with its count or as an
 * error. Each constructor chains to the request-id constructor, so reqCmd is always set to the
 * same command. Error code and exception live in private fields here, and the two overrides expose
 * them in place of whatever the superclass would report.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * 获取下载云存链接响应类
 * 
 */
public class GetDownLoadObjectInfoResult extends PlatformResult {

	/**
	 * Stays 0 unless an error constructor sets it, and getErrorCode returns this value.
	 */
	private int code;

	private HttpException exception;

	private List<DownLoadObjectInfo> downLoadObjectInfo;
	private int count;

	public List<DownLoadObjectInfo> getDownLoadObjectInfo() {
		return downLoadObjectInfo;
	}

	public void setDownLoadObjectInfo(List<DownLoadObjectInfo> downLoadObjectInfo) {
		this.downLoadObjectInfo = downLoadObjectInfo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Success form: the error code stays 0 and the exception stays null.
	 */
	public GetDownLoadObjectInfoResult(int request_id, List<DownLoadObjectInfo> downLoadObjectInfo, int count) {
		this(request_id);
		this.downLoadObjectInfo = downLoadObjectInfo;
		this.count = count;
	}

	/**
	 * Error form: the request id is 0 and the list is null, so callers should read the exception
	 * and code instead.
	 */
	public GetDownLoadObjectInfoResult(HttpException exception, int code) {
		this(0);
		this.code = code;
		this.exception = exception;
	}

	public GetDownLoadObjectInfoResult(int request_id) {
		this.requestId = request_id;
		this.reqCmd = PlatformCmd.getDownLoadObjectInfoResult;
	}

	/**
	 * Mixed form: it keeps a partial list and count alongside the error, again with request id 0.
	 */
	public GetDownLoadObjectInfoResult(List<DownLoadObjectInfo> downLoadObjectInfo, int count, HttpException exception, int code){
		this(0);
		this.code = code;
		this.exception = exception;
		this.downLoadObjectInfo = downLoadObjectInfo;
		this.count = count;
	}

	@Override
	public int getErrorCode() {
		return this.code;
	}

	@Override
	public HttpException getHttpException() {
		return this.exception;
	}

}
