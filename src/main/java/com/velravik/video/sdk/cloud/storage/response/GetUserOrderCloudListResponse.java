package com.velravik.video.sdk.cloud.storage.response;

public class GetUserOrderCloudListResponse {
	public int state;// 订单是否可用
	public float total_fee;// 服务费用
	public String country;// 国家代码
	public String order_id;// 订单id
	public String currency;// 货币
	public int service_id;// 服务id
	public int sevice_type;// 服务类型 0 短期服务 1 长期服务
	public int sevice_state;// 每日缺省摄像头个数
	public int num; // 每日所需摄像头个数
	public String service_name;// 服务名称
	public int space_size;// 空间大小(GB)
	public int time_len;// 保存时长(天)
	/**
	 * create_time is Unix seconds held in an int, unlike the long time fields elsewhere.
	 */
	public int create_time;// 订单创建时间(unix时间戳)
}
