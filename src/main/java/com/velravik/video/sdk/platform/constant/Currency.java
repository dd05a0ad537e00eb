package com.velravik.video.sdk.platform.constant;

/**
 * Currency of a cloud-service price, sent and received by its ISO code.
 */
public enum Currency {

	/** 人民币 */
	CNY("CNY"),
	/** 美元 */
	USD("USD");

	private String name;

	private Currency(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The currency with this code; any other code, null included, yields USD. */
	public static Currency getCurrency(String name) {
		return CNY.name.equals(name) ? CNY : USD;
	}
}
