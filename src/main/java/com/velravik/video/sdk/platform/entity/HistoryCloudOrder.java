package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.PaymentMethod;
import com.velravik.video.sdk.platform.constant.PaymentState;

import java.io.Serializable;

/**
 * A cloud-service order of a device channel: service, days, price, payment and the service's start and
 * expiry (seconds). Session fills the fields directly.
 */
public class HistoryCloudOrder implements Serializable {

	String orderId;
	String deviceId;
	int channel;
	CloudService cloudService;
	/** Service length in days. */
	int serviceTime;
	Price price;
	PaymentMethod payment;
	PaymentState paymentState;
	long startTime;
	long expireTime;

	public String getOrderId() {
		return orderId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getChannel() {
		return channel;
	}

	public CloudService getCloudService() {
		return cloudService;
	}

	public int getServiceTime() {
		return serviceTime;
	}

	public Price getPrice() {
		return price;
	}

	public PaymentState getPaymentState() {
		return paymentState;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getExpireTime() {
		return expireTime;
	}
}
