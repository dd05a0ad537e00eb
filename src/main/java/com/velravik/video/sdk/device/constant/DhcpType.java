package com.velravik.video.sdk.device.constant;

/**
 * How an IP or DNS address is obtained: automatic (DHCP) or manual.
 */
public enum DhcpType {
	DHCP(0),
	MANUAL(1);

	private int num;

	private DhcpType(int num) {
		this.num = num;
	}

	/** Returns null for a num with no match. */
	public static DhcpType getDhcpType(int num) {
		for (DhcpType v : values()) {
			if (v.num == num) {
				return v;
			}
		}
		return null;
	}

	public int getNum() {
		return num;
	}
}
