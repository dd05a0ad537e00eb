/*
 * Carries the single country code the platform reports for the client, tagged with the
 * getCurrentCountryCode command; a result built from the id alone holds a null code.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CountryCode;

/**
 * Country the platform places the client in, or null.
 */
public class GetCurrentCountryCodesResult extends PlatformResult {

    private CountryCode countryCode;

    public GetCurrentCountryCodesResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCurrentCountryCode;
    }

    public GetCurrentCountryCodesResult(int requestId, CountryCode countryCode) {
        // Runs the id-only constructor first so requestId and reqCmd are set before the code is
        // stored.
        this(requestId);
        this.countryCode = countryCode;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }
}
