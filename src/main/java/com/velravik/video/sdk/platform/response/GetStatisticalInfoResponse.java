package com.velravik.video.sdk.platform.response;

/**
 * One device of the GetStatisticalInfo answer: alarm messages and doorbell calls (ignored, unlocked, refused).
 */
public class GetStatisticalInfoResponse {

    public String device_id;
    public String center_device_id;
    public int abnormal_msg;
    public int locking_num;
    public int unlocking_num;
    public int refuse_num;
}
