package com.velravik.video.sdk.platform.response;

/**
 * Body entry of the platform answer to "DeviceInfo": maker and product details of one device.
 */
public class DeviceInfoResponse {

    public String device_id;
    public String product_code;
    public int is_media;
    public String photo_path;
    public String fac_name;
    public String fac_phone;
    public String fac_website;
    public String fac_mallsite;
    public String fac_logopath;
}
