package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.LiveConnectType;

/**
 * Snapshot of a connection's network state: whether it is up, its kind, round-trip time and
 * traffic.
 */
public class ConnectionInfo {

    private boolean connected;
    private int type;
    private int ttl;
    private int startTime;
    private long avgFlowSize;
    private long totalSize;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    /** Seconds since the epoch when the connection was made. */
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /** Bytes per second. */
    public long getAvgFlowSize() {
        return avgFlowSize;
    }

    public void setAvgFlowSize(long avgFlowSize) {
        this.avgFlowSize = avgFlowSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Video quality (1..100) to start live video with: higher on the LAN, lower over a P2P link
     * and lowest over a relay (LiveConnectType numbers).
     */
    public int getDefaultVideoQuality() {
        if (type == LiveConnectType.LAN.getNum()) {
            return 60;
        } else if (type == LiveConnectType.P2P.getNum()) {
            return 50;
        }
        return 35;
    }
}
