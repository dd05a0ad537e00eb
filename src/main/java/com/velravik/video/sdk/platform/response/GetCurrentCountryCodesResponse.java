package com.velravik.video.sdk.platform.response;

/**
 * The country the platform places the client in, as GetCurrentCountryCode answers it.
 */
public class GetCurrentCountryCodesResponse {

    public String country_code;
    public String phone_code;
    public String phone_code_lan;
}
