package com.velravik.video.sdk.platform.constant;

/**
 * 情景模式类型 (scene type)
 */
public enum SceneType {
	AT_HOME(1), LEAVE_HOME(2), SLEEP(3);

	private int num;

	SceneType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/** null for a number that is no scene type. */
	public static SceneType getSceneType(int num) {
		for (SceneType type : values()) {
			if (type.num == num) {
				return type;
			}
		}
		return null;
	}
}
