package com.velravik.video.sdk.platform.response;

import java.util.List;

/**
 * One entry of the platform DNS's answer to QueryA: a name and its addresses.
 */
public class QueryAResponse {

    public String domain_name;

    public List<String> ip_addr;
}
