package com.velravik.video.sdk.platform.constant;

/**
 * Currency of a cloud-service price, by the code the platform sends.
 */
public enum Currency {
	CNY("CNY"), USD("USD");

	private String name;

	Currency(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Any other code, null included, yields null. */
	public static Currency getCurrency(String name) {
		for (Currency currency : values()) {
			if (currency.name.equals(name)) {
				return currency;
			}
		}
		return null;
	}
}
