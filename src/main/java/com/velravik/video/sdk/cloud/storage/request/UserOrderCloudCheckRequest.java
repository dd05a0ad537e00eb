/*
 * Builds a UserOrderCloudCheck request that carries an order's payment details: the order number,
 * trade status, seller and buyer ids and emails, notify time and type, and both fees are copied
 * into the body.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.TradeStatus;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class UserOrderCloudCheckRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId   请求序列号id
     * @param orderId     订单号
     * @param tradeStatus 交易状态
     * @param sellerId    供货商id
     * @param sellerEmail 供货商邮箱
     * @param buyerId     买家id
     * @param buyerEmail 买家邮箱
     * @param notifyTime 付款时间
     * @param notifyType 交易类型
     * @param totalFee   总共的钱
     * @param paymentFee 交易费用
     */
    public UserOrderCloudCheckRequest(int requestId,
                                      String orderId,
                                      TradeStatus tradeStatus,
                                      String sellerId,
                                      String sellerEmail,
                                      String buyerId,
                                      String buyerEmail,
                                      String notifyTime,
                                      String notifyType,
                                      String totalFee,
                                      String paymentFee) {
        super("UserOrderCloudCheck", requestId);
        // The argument orderId is sent under the field name out_trade_no.
        body.out_trade_no = orderId;
        // The trade status goes through getValue, so the body holds a string and not the enum, and
        // tradeStatus must not be null.
        body.trade_status = tradeStatus.getValue();
        body.seller_id = sellerId;
        body.seller_email = sellerEmail;
        body.buyer_id = buyerId;
        body.buyer_email = buyerEmail;
        body.notify_time = notifyTime;
        body.notify_type = notifyType;
        // Both fees and the notify time stay as the strings passed in, so no number or date
        // parsing happens here, and their format is whatever the caller gives.
        body.total_fee = totalFee;
        body.payment_fee = paymentFee;
    }

    private class Body {
        /**
         * 订单号
         */
        public String out_trade_no;
        /**
         * 交易状态
         */
        public String trade_status;
        /**
         * 供货人id
         */
        public String seller_id;
        /**
         * 供货人email
         */
        public String seller_email;
        /**
         * 购买人id
         */
        public String buyer_id;
        /**
         * 购买人email
         */
        public String buyer_email;
        /**
         * 付款时间
         */
        public String notify_time;
        /**
         * 交易类型
         */
        public String notify_type;
        /**
         * 总共的钱
         */
        public String total_fee;
        /**
         * 交易费用
         */
        public String payment_fee;
    }
}
