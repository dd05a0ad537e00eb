package com.velravik.video.sdk.platform.constant;

/**
 * Country a cloud service is bought in; its short code goes into request bodies.
 */
public enum Country {
	CHINA("CN");

	private String abbr;

	Country(String abbr) {
		this.abbr = abbr;
	}

	public String getAbbr() {
		return abbr;
	}
}
