package com.velravik.video.sdk.cloud.storage.response;

import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.platform.base.BaseRequest;

/**
 * 
 * 类说明：云存请求的基类
 */
public class BaseCloudRequest extends BaseRequest {

	public BaseCloudRequest(String cmd, int request_id, int page, int page_size) {
		super(cmd, request_id, page, page_size);
	}

	public BaseCloudRequest(String cmd, int page, int page_size) {
		super(cmd, page, page_size);
	}

	public BaseCloudRequest(String cmd, int request_id) {
		super(cmd, request_id);
	}

	public BaseCloudRequest(String cmd) {
		super(cmd);
	}

	/**
	 * With no VelravikCloud instance the session key is the empty string; otherwise it is built from
	 * the cloud user name and password.
	 */
	@Override
	public String getSessionKey() {
		VelravikCloud velravikCloud = VelravikCloud.getVelravikCloud();
		return velravikCloud != null ? createSessionKey(velravikCloud.getUserName(), velravikCloud.getPassWord()) : "";
	}

}
