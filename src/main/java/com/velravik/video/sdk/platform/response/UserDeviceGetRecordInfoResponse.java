package com.velravik.video.sdk.platform.response;

/**
 * Where to play a cloud record from, as the UserDeviceGetRecordInfo reply gives it.
 */
public class UserDeviceGetRecordInfoResponse {

    public int save_site;
    public String save_path;
    public long pos_offset;
    public String record_version;
    public int audio_type;
    public int video_type;
    public String bucket;
    public String secret_id;
    public String secret_key;
    public String url;
}
