package com.velravik.video.sdk.platform.constant;

/**
 * Country of a cloud-service price or order, sent by its short code.
 */
public enum Country {

	CHINA("CN"),
	USA("US");

	private String abbr;

	private Country(String abbr) {
		this.abbr = abbr;
	}

	public String getAbbr() {
		return abbr;
	}

	/** The country with this code; any other code, null included, yields USA. */
	public static Country getCountry(String abbr) {
		return CHINA.abbr.equals(abbr) ? CHINA : USA;
	}
}
