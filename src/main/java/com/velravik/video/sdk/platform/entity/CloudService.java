package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

/**
 * A cloud-recording service (plan) that can be bought for a device channel.
 */
public class CloudService implements Serializable {

	private int id;
	private String name;

	public CloudService(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
