package com.velravik.video.sdk.device.entity;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.device.constant.AirLinkResult;
import com.velravik.video.sdk.device.constant.DhcpType;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.utils.DanaLog;

/**
 * AirLink: broadcasts a Wi-Fi network's name, key and IP settings (and the id of the device meant)
 * to devices waiting for setup, which then join the network. One broadcast runs at a time; its
 * result reaches the listener on the broadcast thread, unless stop came first.
 */
public class AirLink {

    /** Told how a broadcast ended. */
    public interface OnReceiveAirLinkListener {
        void onReceiveAirLinkResult(AirLinkResult result);
    }

    private static Thread broadcast;

    /** Broadcast with automatic IP settings to the device with this id. */
    public static boolean start(String ssid, String password, WifiEnctype encType, String deviceId, long timeout,
                                OnReceiveAirLinkListener listener) {
        return start(ssid, password, encType, null, null, null, null, null, deviceId, timeout, listener);
    }

    /** Broadcast with manual IP settings to any device waiting for setup. */
    public static boolean start(String ssid, String password, WifiEnctype encType, String ip, String netmask,
                                String gateway, String dns1, String dns2, long timeout, OnReceiveAirLinkListener listener) {
        return start(ssid, password, encType, ip, netmask, gateway, dns1, dns2, null, timeout, listener);
    }

    /**
     * Broadcast with manual IP settings (null ip for automatic ones) to the device with this id
     * (null for any device waiting for setup). Returns false, starting nothing, when a broadcast
     * runs already or the network name, encryption or listener is missing.
     */
    public static synchronized boolean start(String ssid, String password, WifiEnctype encType, String ip,
                                             String netmask, String gateway, String dns1, String dns2,
                                             final String deviceId, final long timeout,
                                             final OnReceiveAirLinkListener listener) {
        if (broadcast != null || ssid == null || ssid.isEmpty() || encType == null || listener == null) {
            return false;
        }
        final DanaDevSession.WifiInfo wifi = new DanaDevSession.WifiInfo();
        wifi.ssid = ssid;
        wifi.authKey = password == null ? "" : password;
        wifi.encType = encType.getNum();
        final DanaDevSession.NetInfo net = new DanaDevSession.NetInfo();
        boolean manual = ip != null;
        net.ipType = (manual ? DhcpType.MANUAL : DhcpType.DHCP).getNum();
        net.dnsType = net.ipType;
        net.ip = ip;
        net.netmask = netmask;
        net.gateway = gateway;
        net.dns1 = dns1;
        net.dns2 = dns2;
        broadcast = new Thread("AirLink") {
            @Override
            public void run() {
                AirLinkResult result;
                if (DanaDevSession.broadcastNetwork(deviceId, wifi, manual(net)) > 0) {
                    result = AirLinkResult.SUCCESS;
                } else {
                    try {
                        Thread.sleep(Math.max(0, timeout));
                        result = AirLinkResult.TIMEOUT;
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                DanaLog.d("AirLink result:" + result);
                if (finished(this)) {
                    listener.onReceiveAirLinkResult(result);
                }
            }
        };
        broadcast.start();
        return true;
    }

    /** Automatic settings leave the device's own IP settings as they are. */
    private static DanaDevSession.NetInfo manual(DanaDevSession.NetInfo net) {
        return net.ip == null ? null : net;
    }

    /** True when this broadcast was still running, which it no longer is. */
    private static synchronized boolean finished(Thread thread) {
        if (broadcast != thread) {
            return false;
        }
        broadcast = null;
        return true;
    }

    /** Ends the running broadcast; its listener is not called any more. */
    public static synchronized void stop() {
        if (broadcast != null) {
            broadcast.interrupt();
            broadcast = null;
        }
    }
}
