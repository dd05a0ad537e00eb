/*
 * Push message kinds with numeric codes. getMsgType turns a received code back into a constant and
 * never returns null.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * push消息的type
 * 
 */
public enum PushMsgType {
	/**
	 * 移动侦测报警
	 */
	MOTION(1),

	/**
	 * 声音报警，Alarm
	 */
	SOUND(2),

	/**
	 * 红外报警
	 */
	INFRARED(3),

	/**
	 * 其他
	 */

	OTHER(4),

	HUMAM_INDUCTION(10),

	SMOKE_DETECTOR(11),

	DOOR_MAGNETIC_OPEN(12),

	GLASS_BROKEN(13),
	/**
	 * 系统
	 */

	SYSTEM(99);

	private int num;

	private PushMsgType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Codes 1 to 3, 99 and 10 to 13 match their constants. Any other code, including 4 itself and
	 * e.g. 0 or 5, yields OTHER.
	 */
	public static PushMsgType getMsgType(int typeNum) {
		return typeNum == MOTION.num ? MOTION : typeNum == SOUND.num ? SOUND
				: typeNum == INFRARED.num ? INFRARED : typeNum == SYSTEM.num ? SYSTEM
						: typeNum == HUMAM_INDUCTION.num ? HUMAM_INDUCTION
						: typeNum == SMOKE_DETECTOR.num ? SMOKE_DETECTOR
						: typeNum == DOOR_MAGNETIC_OPEN.num ? DOOR_MAGNETIC_OPEN
						: typeNum == GLASS_BROKEN.num ? GLASS_BROKEN
						: OTHER;
	}
}
