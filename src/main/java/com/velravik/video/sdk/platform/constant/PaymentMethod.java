package com.velravik.video.sdk.platform.constant;

/**
 * How a cloud-service order is paid.
 */
public enum PaymentMethod {
	ALIPAY(1);

	private int num;

	PaymentMethod(int num) {
		this.num = num;
	}

	/** Any other number yields null. */
	public static PaymentMethod getPaymentMethod(int num) {
		return ALIPAY.num == num ? ALIPAY : null;
	}
}
