/*
 * Describes a device found on the local network (identity, address, port, type and channel count)
 * together with the credentials for connecting to it directly, and turns these into Connection
 * objects. createConnection copies the device id, ip, p2pPort, device type and, when both are set,
 * the credentials into a new Connection. getConnection caches one such instance per device, while
 * getNewConnection returns an uncached one. Only setAccessAuth updates a Connection that is
 * already cached, so addresses or types changed later through setters are not seen by it; set
 * those before the first getConnection call.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.platform.constant.DeviceType;

import java.io.Serializable;

public class LanDevice implements Serializable {

    protected static final long serialVersionUID = -6022464969531921532L;

    protected String deviceId;

    protected String sn;

    protected String apiVersion;

    protected DeviceType deviceType;

    protected int channelNum;

    protected String ip;

    protected String netmask;

    protected int p2pPort;

    protected String username;

    protected String password;

    protected Connection connection;

    public LanDevice() {
    }

    /**
     * Copies every field. The connection comes from getConnection, which builds and caches one on
     * the source if it has none, so the source and the copy end up sharing one Connection.
     */
    public LanDevice(LanDevice lanDevice) {
        this.deviceId = lanDevice.getDeviceId();
        this.sn = lanDevice.getSn();
        this.apiVersion = lanDevice.getApiVersion();
        this.deviceType = lanDevice.getDeviceType();
        this.channelNum = lanDevice.getChannelNum();
        this.ip = lanDevice.getIp();
        this.netmask = lanDevice.getNetmask();
        this.p2pPort = lanDevice.getP2pPort();
        this.username = lanDevice.username;
        this.password = lanDevice.password;
        this.connection = lanDevice.getConnection();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LanDevice)) {
            return false;
        }
        LanDevice target = (LanDevice) o;
        // Identity is the device id alone, matching hashCode; ip, credentials and all other fields
        // are ignored.
        return deviceId.equals(target.deviceId);
    }

    @Override
    public int hashCode() {
        // With no device id, this falls back to the identity hash.
        return deviceId != null ? deviceId.hashCode() : super.hashCode();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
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

    public int getP2pPort() {
        return p2pPort;
    }

    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
    }

    /**
     * 设置局域网「设备直连」的鉴权
     *
     * @param username 连接设备的用户名
     * @param password 连接设备的密码
     */
    public void setAccessAuth(String username, String password) {
        this.username = username;
        this.password = password;
        // A connection not yet created reads the stored credentials in createConnection instead.
        if (connection != null) {
            connection.setLocalAccessAuth(username, password);
        }
    }

    /**
     * 获取有局域网「设备直连」连接信息的Connection（单个设备共用同一个Connection）
     *
     * @return Connection
     */

    public synchronized Connection getConnection() {
        // The method is synchronized so concurrent first calls build only one shared Connection.
        if (connection == null) {
            connection = createConnection();
        }
        return connection;
    }

    /**
     * 获取有局域网「设备直连」连接信息的Connection（每次都会新建）
     *
     * @return Connection
     */
    public Connection getNewConnection() {
        return createConnection();
    }

    protected Connection createConnection() {
        Connection result = new Connection(deviceId);
        result.setLocalAccessAddress(ip, p2pPort);
        result.setLocalDeviceType(deviceType);
        // Credentials are applied only as a pair; if either is missing, the connection gets no
        // auth.
        if (username != null && password != null) {
            result.setLocalAccessAuth(username, password);
        }
        return result;
    }
}
