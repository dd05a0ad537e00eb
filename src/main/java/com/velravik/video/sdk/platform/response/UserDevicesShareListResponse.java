package com.velravik.video.sdk.platform.response;

import java.util.List;

/**
 * Body entry of the platform answer to "UserDevicesShareList": one device and the accounts it is shared with.
 */
public class UserDevicesShareListResponse {

    public String device_id;
    public List<String> share_users;
}
