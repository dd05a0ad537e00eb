/*
 * Device dependency role with a fixed int code; getDependType maps a code back and treats any
 * unknown code as INDEPEND, so 7 yields INDEPEND.
 */
package com.velravik.life.entity;

public enum SmartHomeDeviceDependType {
	CENTER(0), INDEPEND(1), SUB(2);

	private int type;

	SmartHomeDeviceDependType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public static SmartHomeDeviceDependType getDependType(int type) {
		if (type == CENTER.type) {
			return CENTER;
		} else if (type == INDEPEND.type) {
			return INDEPEND;
		} else if (type == SUB.type) {
			return SUB;
		}
		return INDEPEND;
	}
}
