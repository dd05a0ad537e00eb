/*
 * Stand-in for Baidu location (com.baidu.location.BDLocation, not on Maven Central): a location
 * fix with how it was obtained and, where Android's Geocoder knows it, its address.
 */
package com.baidu.location;

public class BDLocation {
    /** Fixed by satellite. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be made. */
    public static final int TypeCriteriaException = 62;
    /** Fixed through the network (cell and Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String addrStr;
    private final String city;

    BDLocation(int locType, String addrStr, String city) {
        this.locType = locType;
        this.addrStr = addrStr;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
