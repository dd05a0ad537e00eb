package com.velravik.video.sdk.cloud.storage.constant;

/**
 * Currency of cloud service prices, sent and received by its ISO code.
 */
public enum Currency {

    /** 人民币 */
    CNY("CNY"),
    /** 美元 */
    USD("USD");

    private final String name;

    Currency(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Like Country.getCountry, any code not listed, null included, yields USD.
     */
    public static Currency getCurrency(String name) {
        return CNY.name.equals(name) ? CNY : USD;
    }
}
