/*
 * Files a feedback issue: the constructor hands the command and request id to the superclass, then
 * copies each of its eighteen remaining parameters unchanged into the matching body field.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * Request that files a feedback issue with the phone's and network's particulars (IssueAdd).
 */
public class IssueAddRequest extends BaseVideoRequest {

    public Body body = new Body();

    /**
     * The parameters are positional and many share the String type, so swapping two of them, such
     * as ip and netmask, still compiles and fills the wrong fields.
     */
    public IssueAddRequest(int requestId, int servicetypeId, String name, String email, String phone, String content,
                           List<String> deviceIds, int appType, String appImei, String brand, String model,
                           String osVersion, String appVersion, String ip, String netmask, String gateway, String dns,
                           String netType, String otherInfo) {
        super(Cmd.ISSUE_ADD, requestId);
        body.servicetype_id = servicetypeId;
        body.name = name;
        body.email = email;
        body.phone = phone;
        body.content = content;
        // The device id list is stored by reference, so changing it after construction changes
        // what the body holds.
        body.device_ids = deviceIds;
        body.app_type = appType;
        body.app_imei = appImei;
        body.brand = brand;
        body.model = model;
        body.os_version = osVersion;
        body.app_version = appVersion;
        body.ip = ip;
        body.netmask = netmask;
        body.gateway = gateway;
        body.dns = dns;
        body.net_type = netType;
        body.other_info = otherInfo;
    }

    private class Body {
        public int servicetype_id;
        public String name;
        public String email;
        public String phone;
        public String content;
        public List<String> device_ids;
        /**
         * The app type is taken from the caller as is, with no range check here.
         */
        public int app_type;
        public String app_imei;
        public String brand;
        public String model;
        public String os_version;
        public String app_version;
        public String ip;
        public String netmask;
        public String gateway;
        public String dns;
        public String net_type;
        public String other_info;
    }
}
