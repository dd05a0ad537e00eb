package com.velravik.video.sdk.platform.entity;

/**
 * A country the platform serves, with its telephone code; check marks the country the platform picks.
 */
public class CountryCode {

	private String countryCode;
	private String phoneCode;
	private String phoneCodeLan;
	private boolean check;

	public CountryCode(String countryCode, String phoneCode, String phoneCodeLan, boolean check) {
		this.countryCode = countryCode;
		this.phoneCode = phoneCode;
		this.phoneCodeLan = phoneCodeLan;
		this.check = check;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getPhoneCode() {
		return phoneCode;
	}
}
