/*
 * Plain field holder for recording info: save site code, file name, timing, stream types, offset,
 * and secret id, key and bucket.
 */
package com.velravik.video.sdk.cloud.storage.response;

public class UserDeviceGetRecordInfoResponse {
	public int save_site;// 存储位置，0 remote 1 flash 2 sdcard 3 nfs
	public String save_path;// 注意：存储的地址只是文件名，不包含路径
	public String record_version;
	public long start_time;
	public int time_len;
	public String secret_id;
	public String secret_key;
	public String bucket;
	public long pos_offset;
	public int audio_type;
	public int video_type;
}
