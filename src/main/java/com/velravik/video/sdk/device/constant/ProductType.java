package com.velravik.video.sdk.device.constant;

/**
 * Product type of a device; the type code is what the platform sends as class_code and what the
 * app keeps and compares (the same codes as the app's SmartDeviceType).
 */
public enum ProductType {
	CAMERA("VIDEO"),
	DOORBELL("BELL"),
	HUB("HUB"),
	DOOR_MAGNETIC("001"),
	HUMAN_INDUCTION("002"),
	DOOR_LOCK("004");

	private String type;

	private ProductType(String type) {
		this.type = type;
	}

	/** Returns null for a code with no match. */
	public static ProductType getProductType(String type) {
		for (ProductType v : values()) {
			if (v.type.equals(type)) {
				return v;
			}
		}
		return null;
	}

	public String getType() {
		return type;
	}
}
