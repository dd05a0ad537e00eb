package com.velravik.video.sdk.device.constant;

/**
 * Outcome of an AirLink Wi-Fi setup broadcast.
 */
public enum AirLinkResult {
	SUCCESS,
	ERROR,
	TIMEOUT
}
