package com.velravik.video.sdk.platform.response;

/**
 * One member of a family in the FamilyListMember reply; create_time in seconds.
 */
public class FamilyListMemberResponse {

    public String uid;
    public String remark;
    public int is_confirm;
    public int src_req;
    public long create_time;
    public String user_name;
    public String like_name;
    public String phone_code;
    public int status;
}
