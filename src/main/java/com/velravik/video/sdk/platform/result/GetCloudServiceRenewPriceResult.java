/*
 * Same shape as the other price results: the inherited request id, the getCloudServiceRenewPrice
 * tag, and one Price that stays null unless the two-argument constructor sets it.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Price;

/**
 * Price of renewing a cloud-service order.
 */
public class GetCloudServiceRenewPriceResult extends PlatformResult {

    private Price price;

    public GetCloudServiceRenewPriceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudServiceRenewPrice;
    }

    public GetCloudServiceRenewPriceResult(int requestId, Price price) {
        this(requestId);
        this.price = price;
    }

    public Price getPrice() {
        return price;
    }
}
