/*
 * Maps Wi-Fi security types to fixed numbers and converts them to and from scan capability
 * strings. getEnctype(String) parses a capability text, getEnctype(int) maps a number back to a
 * constant, and toString gives the capability token for each type.
 */
package com.velravik.video.sdk.device.constant;

/**
 * Wifi加密类型
 * 
 */
public enum WifiEnctype {

	/** 未知加密类型 */
	INVALID(0),
	/** 开放/不加密 */
	NONE(1),
	/** WEP加密 */
	WEP(2),
	/** WPA/TKIP加密（可选有AES） */
	WPA_TKIP(3),
	/** WPA/AES加密（可选有TKIP） */
	WPA_AES(4),
	/** WPA2/TKIP加密（可选有AES） */
	WPA2_TKIP(5),
	/** WPA2/AES加密（可选有TKIP） */
	WPA2_AES(6);

	private WifiEnctype(int num) {
		this.num = num;
	}

	/** The num. */
	private int num;
	/**
	 * A null capability string yields WPA2_AES, not NONE.
	 */
	public static WifiEnctype getEnctype(String capabilities) {
		if(capabilities == null) {
			return WifiEnctype.WPA2_AES;
		}
		// The text is upper-cased so tokens match regardless of case.
		String s = capabilities.toUpperCase();
		WifiEnctype enctype = null;
		// WEP不能立即判断，因为有可能一并出现WEP和WPA
		if(s.contains("WPA2-PSK-CCMP") || s.contains("WPA2-PSK-TKIP+CCMP") || s.contains("WPA2-PSK-CCMP+TKIP")) {
			enctype = WifiEnctype.WPA2_AES;
		} else if(s.contains("WPA2-PSK-TKIP")) {
			enctype = WifiEnctype.WPA2_TKIP;
		} else if(s.contains("WPA2")) {
			enctype = WifiEnctype.WPA2_AES;
		} else if(s.contains("WPA-PSK-CCMP") || s.contains("WPA-PSK-TKIP+CCMP") || s.contains("WPA-PSK-CCMP+TKIP")) {
			enctype = WifiEnctype.WPA_AES;
		} else if(s.contains("WPA-PSK-TKIP")) {
			enctype = WifiEnctype.WPA_TKIP;
		} else if(s.contains("WPA")) {
			enctype = WifiEnctype.WPA_AES;
		} else if(s.contains("WEP")) {
			enctype = WifiEnctype.WEP;
		} else {
			enctype = WifiEnctype.NONE;
		}

		return enctype;
	}

	/**
	 * Returns null for 0, which is INVALID's number, and for any number not listed.
	 */
	public static WifiEnctype getEnctype(int num) {
		WifiEnctype enctype = null;

		if(num == WifiEnctype.WPA2_AES.num) {
			enctype = WifiEnctype.WPA2_AES;
		} else if(num == WifiEnctype.WPA2_TKIP.num) {
			enctype = WifiEnctype.WPA2_TKIP;
		} else if(num == WifiEnctype.WPA_AES.num) {
			enctype = WifiEnctype.WPA_AES;
		} else if(num == WifiEnctype.WPA_TKIP.num) {
			enctype = WifiEnctype.WPA_TKIP;
		} else if(num == WifiEnctype.WEP.num) {
			enctype = WifiEnctype.WEP;
		} else if(num == WifiEnctype.NONE.num) {
			enctype = WifiEnctype.NONE;
		}

		return enctype;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Each token is one that getEnctype(String) maps back to the same constant. NONE and INVALID
	 * both give an empty string, which parses as NONE.
	 */
	@Override
	public String toString() {
		String s = "";
		// wifi 加密列表，比较宽泛的设置
		switch(this) {
			case NONE:
				s = "";
				break;
			case WEP:
				s = "WEP";
				break;
			case WPA_TKIP:
				s = "WPA-PSK-TKIP";
				break;
			case WPA_AES:
				s = "WPA-PSK-CCMP";
				break;
			case WPA2_TKIP:
				s = "WPA2-PSK-TKIP";
				break;
			case WPA2_AES:
				s = "WPA2-PSK-CCMP";
				break;
		}

		return s;
	}

}
