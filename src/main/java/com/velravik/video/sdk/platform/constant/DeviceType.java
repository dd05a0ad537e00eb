/*
 * Device kinds with numeric codes. getDeviceType turns a received code back into a constant,
 * falling back to ALL.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 设备类型
 * 
 */
public enum DeviceType {
	/**
	 * 全部
	 */
	ALL(0),

	/**
	 * IPC
	 */
	IPC(1),
	/**
	 * DVR
	 */
	DVR(2),
	/**
	 * NVR
	 */
	NVR(3),
	/**
	 * DVR_1
	 */
	DVR_1(4),
	/**
	 * NVR_1
	 */
	NVR_1(5),
	/**
	 * DVR_2
	 */
	DVR_2(6),
	/**
	 * NVR_2
	 */
	NVR_2(7),
	/**
	 * 云客
	 */
	NVR_DANA(100);

	private int num;

	private DeviceType(int num) {
		this.num = num;
	}

	/**
	 * Checks codes 1 to 7 and then 100 in turn. Any other value, e.g. 8 or -1, yields ALL, the
	 * same result as the ALL code 0.
	 */
	public static DeviceType getDeviceType(int deviceTypeNum) {
		return deviceTypeNum == IPC.num ? IPC : deviceTypeNum == DVR.num ? DVR
				: deviceTypeNum == NVR.num ? NVR : deviceTypeNum == DVR_1.num ? DVR_1
						: deviceTypeNum == NVR_1.num ? NVR_1 : deviceTypeNum == DVR_2.num ? DVR_2
								: deviceTypeNum == NVR_2.num ? NVR_2 : deviceTypeNum == NVR_DANA.num ? NVR_DANA
										: ALL;
	}

	public int getNum() {
		return num;
	}

}
