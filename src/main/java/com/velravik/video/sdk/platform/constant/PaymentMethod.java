package com.velravik.video.sdk.platform.constant;

/**
 * How a cloud-service order was paid.
 */
public enum PaymentMethod {

	/** 支付宝 */
	ALIPAY(1),
	/** 微信 */
	WECHAT(2),
	/** PayPal */
	PAYPAL(3);

	private int num;

	private PaymentMethod(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/** The method with this number, or null (an unpaid order has none). */
	public static PaymentMethod getPaymentMethod(int num) {
		for (PaymentMethod method : values()) {
			if (method.num == num) {
				return method;
			}
		}
		return null;
	}
}
