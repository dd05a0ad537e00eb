package com.velravik.video.sdk.platform.constant;

/**
 * Status the creator gives a family member: allowed to use the family's devices or not.
 */
public enum FamilyMemberStatus {
	DISABLED(0), ENABLED(1);

	private int num;

	FamilyMemberStatus(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/** Any other number yields null. */
	public static FamilyMemberStatus getFamilyMemberStatus(int num) {
		return DISABLED.num == num ? DISABLED : ENABLED.num == num ? ENABLED : null;
	}
}
