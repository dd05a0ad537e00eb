package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Where a cloud record is stored (site number and host), as the platform SDK's RecordStoreSite.
 */
public enum RecordStoreSite {

	SDCARD(1, ""), HUAWEI(2, ""), S3(3, "s3.amazonaws.com"), GOOGLE(4, ""), ALIYUN(5,
			"oss-cn-qingdao.aliyuncs.com");

	private final int num;
	private final String host;

	RecordStoreSite(int num, String host) {
		this.num = num;
		this.host = host;
	}

	public int getNum() {
		return num;
	}

	public String getHost() {
		return host;
	}

	public static RecordStoreSite getRecordStoreSite(int num) {

		return num == SDCARD.getNum() ? SDCARD : num == HUAWEI.getNum() ? HUAWEI
				: num == S3.getNum() ? S3 : num == GOOGLE.getNum() ? GOOGLE
						: num == ALIYUN.getNum() ? ALIYUN : null;
	}

}
