package com.velravik.video.sdk.device.entity;

/**
 * One channel of an NVR: its number, the Connection that reaches it and its last read info.
 */
public class DanaNvrChannel {

    private int channel;
    private Connection connection;
    private DanaNvrChannelInfo channelInfo;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public DanaNvrChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(DanaNvrChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }
}
