/*
 * Builds a SwapUserServicesPrice request that holds an amount and two currency names: the currency
 * the amount is in and the one to convert it to.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class SwapUserServicesPriceRequest extends BaseCloudRequest {

    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param totalFee  需要转换的金额
     * @param currency  原币种
     * @param toCurrency    要转换的币种
     */
    public SwapUserServicesPriceRequest(int requestId, float totalFee,
                                        Currency currency, Currency toCurrency) {
        super("SwapUserServicesPrice", requestId);
        // totalFee stays a float, so an amount such as 0.1 is held only approximately; both
        // currencies must be non-null, because getName supplies the strings that are sent.
        body.total_fee = totalFee;
        body.currency = currency.getName();
        body.to_currency = toCurrency.getName();
    }

    private class Body {

        /**
         * 需要转换的金额
         */
        public float total_fee;
        /**
         * 转换前币种
         */
        public String currency;
        /**
         * 转换后币种
         */
        public String to_currency;
    }
}
