/*
 * Collects the payment fields of a new order through setters, one by one, with no checks and
 * nothing derived between them. Only the order id has a getter here.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * What the platform answers to a new cloud-service order: the order id and the fields a payment is made with.
 */
public class PaymentInfo {

	private String partner;
	private String orderId;
	private String subject;
	private String sellerId;
	/**
	 * Held as a double, so an amount such as 0.1 is a binary approximation rather than an exact
	 * decimal.
	 */
	private double totalFee;
	private String details;
	/**
	 * Kept as the string given rather than parsed into a duration.
	 */
	private String payTimeout;
	private String showUrl;
	private String notifyUrl;
	private String exterToken;

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setPayTimeout(String payTimeout) {
		this.payTimeout = payTimeout;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setExterToken(String exterToken) {
		this.exterToken = exterToken;
	}
}
