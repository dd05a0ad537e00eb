/*
 * Wraps the country-code list that answers one request, tagged with the getCountryCodes command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CountryCode;

import java.util.List;

/**
 * Countries the platform serves.
 */
public class GetCountryCodesResult extends PlatformResult {

    private List<CountryCode> list;

    public GetCountryCodesResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCountryCodes;
    }

    public GetCountryCodesResult(int requestId, List<CountryCode> list) {
        // Delegating to the id-only constructor means the command tag is set even when a list is
        // supplied; the list reference is stored as given.
        this(requestId);
        this.list = list;
    }

    public List<CountryCode> getCountryCodeList() {
        return list;
    }
}
