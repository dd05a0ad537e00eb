package com.velravik.video.sdk.platform.constant;

/**
 * Payment state of a cloud-service order.
 */
public enum PaymentState {

	/** 未支付 */
	UNPAID(0),
	/** 已支付 */
	PAID(1);

	private int num;

	private PaymentState(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/** The state with this number, or null. */
	public static PaymentState getPaymentType(int num) {
		for (PaymentState state : values()) {
			if (state.num == num) {
				return state;
			}
		}
		return null;
	}
}
