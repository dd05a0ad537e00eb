/*
 * Stores one Price next to the inherited request id and the getCloudServicePrice tag; the second
 * constructor chains to the first, and without it getPrice returns null.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Price;

/**
 * Price of a cloud service for some days.
 */
public class GetCloudServicePriceResult extends PlatformResult {

    private Price price;

    public GetCloudServicePriceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudServicePrice;
    }

    public GetCloudServicePriceResult(int requestId, Price price) {
        this(requestId);
        this.price = price;
    }

    public Price getPrice() {
        return price;
    }
}
