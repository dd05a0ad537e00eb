package com.velravik.video.sdk.platform.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.utils.DanaLog;

/**
 * 系统消息 (a system message: a device shared with the account, or such a share cancelled).
 */
public class SystemMsg {

    private int id;
    private String deviceId;
    private SystemMsgType systemMsgType;
    private long createTime;
    private boolean hasRead;
    private ShareMsg shareMsg = new ShareMsg();

    /** The share that a message tells of, from the message body {"like_name", "user_name"}. */
    public static class ShareMsg {
        private String like_name = "";
        private String user_name = "";

        /** Alias of the shared device. */
        public String getDeviceAlias() {
            return like_name;
        }

        /** Account that shared the device. */
        public String getUserName() {
            return user_name;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public SystemMsgType getSystemMsgType() {
        return systemMsgType;
    }

    public void setSystemMsgType(SystemMsgType systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public ShareMsg getShareMsg() {
        return shareMsg;
    }

    /** Reads the share from the message body; a body that is no such JSON leaves both names empty. */
    public void setMsgBody(String msgBody) {
        ShareMsg msg = null;
        try {
            msg = new Gson().fromJson(msgBody, ShareMsg.class);
        } catch (JsonParseException e) {
            DanaLog.w("system message body is not a share: " + msgBody);
        }
        shareMsg = new ShareMsg();
        if (msg != null) {
            shareMsg.like_name = msg.like_name == null ? "" : msg.like_name;
            shareMsg.user_name = msg.user_name == null ? "" : msg.user_name;
        }
    }
}
