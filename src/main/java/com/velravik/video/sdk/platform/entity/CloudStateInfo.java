package com.velravik.video.sdk.platform.entity;

/**
 * Cloud-service state of a device channel, as the app keeps it beside a smart-home device.
 */
public class CloudStateInfo {
}
