package com.velravik.life.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velravik.life.VelravikLife;

import java.util.List;

/**
 * The phone's Wi-Fi state through the application context: current network, its DHCP addresses in
 * dotted form and the security of scanned networks.
 */
public class WifiUtil {

    private static WifiManager manager() {
        return (WifiManager) VelravikLife.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled() {
        return manager().isWifiEnabled();
    }

    public static void startScan() {
        manager().startScan();
    }

    public static WifiInfo getWifiInfo() {
        return manager().getConnectionInfo();
    }

    /**
     * The capabilities string ("[WPA2-PSK-CCMP][ESS]" and the like) of the scanned network named
     * ssid, or null when it is not in the scan results. WifiInfo quotes SSIDs; the quotes are
     * ignored.
     */
    public static String getCapabilities(String ssid) {
        if (ssid == null) {
            return null;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        List<ScanResult> results = manager().getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID)) {
                    return result.capabilities;
                }
            }
        }
        return null;
    }

    public static String getIpAddress() {
        return toDotted(manager().getDhcpInfo().ipAddress);
    }

    public static String getNetmask() {
        return toDotted(manager().getDhcpInfo().netmask);
    }

    public static String getGateway() {
        return toDotted(manager().getDhcpInfo().gateway);
    }

    public static String getFirstDNS() {
        return toDotted(manager().getDhcpInfo().dns1);
    }

    public static String getSubDNS() {
        return toDotted(manager().getDhcpInfo().dns2);
    }

    /** DhcpInfo keeps addresses as ints with the first octet in the low byte. */
    private static String toDotted(int address) {
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff)
                + "." + ((address >>> 24) & 0xff);
    }
}
