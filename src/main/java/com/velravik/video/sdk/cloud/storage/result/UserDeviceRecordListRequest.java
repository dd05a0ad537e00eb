/*
 * Request for a device's recording list on one channel, with paging handled by the superclass.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class UserDeviceRecordListRequest extends BaseCloudRequest {

	public Body body = new Body();

	private class Body {
		public String device_id;
		public int chan_no;
		public long data_time;
	}

	/**
	 * The superclass sets the command name, request id and paging, then the body fields are
	 * filled.
	 */
	public UserDeviceRecordListRequest(int request_id, String device_id, int chan_no, long data_time, int page, int page_size) {
		super("UserDeviceRecordList", request_id, page, page_size);

		this.body.device_id = device_id;
		this.body.chan_no = chan_no;
		this.body.data_time = data_time;
	}

}
