/*
 * Holds the price the platform quotes for one request, keyed by requestId and tagged with the
 * getCloudServiceUpdatePrice command. A result built from the id alone keeps price null.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Price;

/**
 * Price of upgrading a cloud-service order to another service.
 */
public class GetCloudServiceUpdatePriceResult extends PlatformResult {

    private Price price;

    public GetCloudServiceUpdatePriceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCloudServiceUpdatePrice;
    }

    public GetCloudServiceUpdatePriceResult(int requestId, Price price) {
        // Chaining to the id-only constructor keeps requestId and the command tag set in one place
        // before the price is stored.
        this(requestId);
        this.price = price;
    }

    public Price getPrice() {
        return price;
    }
}
