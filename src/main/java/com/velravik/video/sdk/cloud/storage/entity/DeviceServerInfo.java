package com.velravik.video.sdk.cloud.storage.entity;

/**
 * The cloud server that holds one device's records: host, port and API path.
 */
public class DeviceServerInfo {

    private String deviceId;
    private String server;
    private int port;
    private String path;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The URL that record queries for this device go to, e.g. "https://host:8081/apiv3/dana_cloud_service";
     * null when the reply named no server.
     */
    public String getServerPath() {
        if (server == null || server.isEmpty()) {
            return null;
        }
        return "https://" + server + ":" + port + (path == null ? "" : path);
    }
}
