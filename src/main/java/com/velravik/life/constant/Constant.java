/*
 * String keys for device id, type and info, each equal to its own name.
 */
package com.velravik.life.constant;

public class Constant {
    public static final String DEVICE_ID="DEVICE_ID";
    public static final String DEVICE_TYPE="DEVICE_TYPE";
    public static final String DEVICE_INFO="DEVICE_INFO";
}
