package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Trade state that the payment service reported for an order, sent as its value string.
 */
public enum TradeStatus {

    /** 等待买家付款 */
    WAIT_BUYER_PAY("WAIT_BUYER_PAY"),
    /** 交易成功 */
    TRADE_SUCCESS("TRADE_SUCCESS"),
    /** 交易完成 */
    TRADE_FINISHED("TRADE_FINISHED"),
    /** 交易关闭 */
    TRADE_CLOSED("TRADE_CLOSED");

    private final String value;

    TradeStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
