/*
 * Wraps one Price on the inherited request id and the getCloudServiceConversionPrice tag; getPrice
 * returns null unless the two-argument constructor, which chains to the one-argument form,
 * supplied it.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Price;

/**
 * A price converted to another currency.
 */
public class GetCloudServiceConversionPriceResult extends PlatformResult {

    private Price price;

    public GetCloudServiceConversionPriceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudServiceConversionPrice;
    }

    public GetCloudServiceConversionPriceResult(int requestId, Price price) {
        this(requestId);
        this.price = price;
    }

    public Price getPrice() {
        return price;
    }
}
