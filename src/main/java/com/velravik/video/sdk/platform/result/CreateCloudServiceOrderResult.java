/*
 * Wraps one PaymentInfo on top of the inherited request id and command tag; the two-argument
 * constructor chains to the one-argument form before storing it.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.PaymentInfo;

/**
 * A new cloud-service order and the fields to pay it with.
 */
public class CreateCloudServiceOrderResult extends PlatformResult {

    /**
     * Stays null when only the request id was given, so check it before use.
     */
    private PaymentInfo paymentInfo;

    public CreateCloudServiceOrderResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.createCloudServiceOrder;
    }

    public CreateCloudServiceOrderResult(int requestId, PaymentInfo paymentInfo) {
        this(requestId);
        this.paymentInfo = paymentInfo;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}
