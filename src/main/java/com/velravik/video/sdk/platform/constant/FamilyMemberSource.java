package com.velravik.video.sdk.platform.constant;

/**
 * Who started a family membership: the creator inviting, or the member asking to join.
 */
public enum FamilyMemberSource {
	CREATER(1), MEMBER(2);

	private int num;

	FamilyMemberSource(int num) {
		this.num = num;
	}

	/** Any other number yields null. */
	public static FamilyMemberSource getFamilyMemberSource(int num) {
		return CREATER.num == num ? CREATER : MEMBER.num == num ? MEMBER : null;
	}
}
