/*
 * Holds a device's IP configuration as plain fields whose setters store values unchecked. The
 * address and DNS each carry their own DhcpType, so one can be automatic while the other is
 * manual.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.DhcpType;

/**
 * IP settings of a device: address, mask, gateway and DNS, each automatic or manual, and its HTTP port.
 */
public class NetInfo {

    /**
     * Null until set, as dnsType is.
     */
    private DhcpType ipType;
    /**
     * The address, mask, gateway and both DNS entries stay the strings given, with no parsing or
     * format check here.
     */
    private String ip;
    private String netmask;
    private String gateway;
    private DhcpType dnsType;
    private String dns1;
    private String dns2;
    /**
     * Reads 0 until set, and no range is enforced.
     */
    private int port;

    public DhcpType getIpType() {
        return ipType;
    }

    public void setIpType(DhcpType ipType) {
        this.ipType = ipType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public DhcpType getDnsType() {
        return dnsType;
    }

    public void setDnsType(DhcpType dnsType) {
        this.dnsType = dnsType;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
