/*
 * Pairs each country with a short code; getCountry matches a code with equals and returns USA for
 * "EN", for null and for any code it does not know.
 */
package com.velravik.video.sdk.cloud.storage.constant;

public enum Country {

    CHINA("CN"),
    USA("EN");

    private String country;

    Country(String s) {
        country = s;
    }


    public String getAbbr() {
        return country;
    }

    public static Country getCountry(String flag) {
        if (CHINA.country.equals(flag)) {
            return CHINA;
        } else if (USA.country.equals(flag)) {
            return USA;
        } else {
            return USA;
        }

    }
}
