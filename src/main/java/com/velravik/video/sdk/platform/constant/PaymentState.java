package com.velravik.video.sdk.platform.constant;

/**
 * Whether a cloud-service order has been paid.
 */
public enum PaymentState {
	UNPAID(0), PAID(1);

	private int num;

	PaymentState(int num) {
		this.num = num;
	}

	/** Only 1 counts as paid; every other number is unpaid. */
	public static PaymentState getPaymentType(int num) {
		return PAID.num == num ? PAID : UNPAID;
	}
}
