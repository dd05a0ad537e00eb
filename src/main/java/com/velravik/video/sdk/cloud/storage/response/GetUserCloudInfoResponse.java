package com.velravik.video.sdk.cloud.storage.response;

public class GetUserCloudInfoResponse {

	public String id;// 云存ID
	public String desc; // 云存描述
	public String device_id;// 设备ID
	public int chan_no;// 通道号
	/**
	 * Times are Unix seconds in a long; multiply by 1000 for millisecond APIs, e.g. 1 becomes
	 * 1000.
	 */
	public long start_time;// 开始时间(Unix秒时间戳)
	public int time_len;// 时间长度(天)
	public String site_path;// 文件存储路径
	public String site_url;// 存储服务器地址与端口
	public int b_used;// 是否已使用
	public long expire_time;// 过期时间(Unix秒时间戳)
	public String country;// 国家代码
	public String order_id;
	/**
	 * Sizes are floats in GB, so fractional values such as 0.5 are kept.
	 */
	public float space_size;// 空间大小(GB)
	public int service_id; // 服务id
	public String service_name; // 服务名称
	public int service_state; // 是否停止服务//短期服务状态 0:正常 1:停止 //长期服务状态 0
							  // 正常 1 停止
	public int service_type; // 服务类型 0 短期服务 1 长期服务
	public float used_space_size; // 已使用空间
	public String cloud_id;
}
