package com.velravik.video.sdk.platform.response;

/**
 * One country of the GetCountryCodes reply; is_check 1 marks the country the platform picks.
 */
public class GetCountryCodesResponse {

    public String country_code;
    public String phone_code;
    public String phone_code_lan;
    public int is_check;
}
