/*
 * Fixed query endpoint URLs, one per constant and returned by getServer; nothing here chooses
 * among them.
 */
package com.velravik.video.sdk.platform.constant;

public enum VelravikDnsServer {
	QD("http://203.0.113.1:443/query"),
	HK("http://203.0.113.2:443/query"),
	HK_OLD("http://203.0.113.3/query"),
	US("http://203.0.113.4:443/query"),
	EU("http://203.0.113.5:443/query");

	private String server;

	VelravikDnsServer(String server) {
		this.server = server;
	}

	public String getServer() {
		return server;
	}
}
