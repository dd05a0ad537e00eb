package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.RecordStoreSite;

/**
 * Where and from when one cloud recording plays, as Session reads it from the platform: the cloud player's
 * play info (CloudRecordPlayback plays it), with the platform's URL and site.
 */
public class CloudRecordPlayInfo extends com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo {

	private String host;

	public void setSite(RecordStoreSite site) {
		setSite(site == null ? null
				: com.velravik.video.sdk.cloud.storage.constant.RecordStoreSite.getRecordStoreSite(site.getNum()));
	}

	public void setHost(String host) {
		this.host = host;
	}
}
