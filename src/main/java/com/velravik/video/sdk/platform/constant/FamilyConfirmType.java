package com.velravik.video.sdk.platform.constant;

/**
 * Where a family stands for the logged-in user: confirmed, waiting for the member, or waiting for the creator.
 */
public enum FamilyConfirmType {
	/** Invited by the creator; the member has to accept. */
	MEMBER_CONFIRM(0),
	IS_CONFIRMED(1),
	/** Someone asked to join; the creator has to accept. */
	CREATER_CONFIRM(2);

	private int num;

	FamilyConfirmType(int num) {
		this.num = num;
	}

	/** Any other number yields null. */
	public static FamilyConfirmType getFamilyConfirmType(int num) {
		for (FamilyConfirmType type : values()) {
			if (type.num == num) {
				return type;
			}
		}
		return null;
	}
}
