package com.velravik.life.domain;

/**
 * Combined on/off state across a group of devices.
 */
public enum GroupState {
	ALL_OPEN, // 全开
	ALL_COLSE, // 全关
	/**
	 * Members are neither all open nor all closed.
	 */
	MULTIPLE // 复合
}
