package com.velravik.video.sdk.cloud.storage.entity;

/**
 * A device as the caller keeps it beside VelravikCloud (setDataToCloud / getDataFromCloud); the SDK reads nothing from it.
 */
public class CloudDeviceInfo {
}
