/*
 * Maps three connection flags to a state: mobile plus Wi-Fi or Ethernet gives
 * CONNECTED_MOBILE_AND_LAN, mobile alone gives CONNECTED_MOBILE, Wi-Fi or Ethernet alone gives
 * CONNECTED_LAN, and no flag gives NOT_CONNECTED.
 */
package com.velravik.life.utils;

public enum NetWorkState {
    NOT_CONNECTED, CONNECTED_MOBILE, CONNECTED_LAN, CONNECTED_MOBILE_AND_LAN;

    public static NetWorkState getStatus(boolean isMoblie, boolean isWifi, boolean isEthernet) {
        if (isMoblie && (isWifi || isEthernet)) {
            return CONNECTED_MOBILE_AND_LAN;
        } else if (isMoblie && !isWifi && !isEthernet) {
            return CONNECTED_MOBILE;
        } else if (!isMoblie && (isWifi || isEthernet)) {
            return CONNECTED_LAN;
        } else {
            return NOT_CONNECTED;
        }
    }
}
