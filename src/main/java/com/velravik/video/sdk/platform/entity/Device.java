/*
 * Models a device bound to the platform account by extending the LAN-discovered device with
 * platform attributes: alias, owner, online, collection and share state, product type, supported
 * network configuration methods and features. Instances are built empty, copied from another
 * Device, or promoted from a LanDevice with default platform state. Credentials given to
 * setAccessAuth are kept on the object and pushed into the cached connection. getConnection
 * creates that connection lazily from the device id and those credentials, while getNewConnection
 * hands out a separate, uncached one each time.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ShareType;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 已添加到平台的设备信息
 */
public class Device extends LanDevice implements Serializable {

    /**
     * Fixed serialization id; changing it makes Device objects serialized earlier unreadable by
     * this class.
     */
    private static final long serialVersionUID = -4484270148821816959L;
    protected String alias;
    protected OnlineType onlineType;
    protected CollectionType collectionType;
    protected ShareType shareType;
    protected String location;
    protected String ownerAccount;
    protected String ownerAlias;
    protected GetType getType;
    protected ProductType productType;
    /**
     * Held by reference: the setter stores and the getter returns this same list, and the copy
     * constructor shares it with the source, so a change made through one Device is seen by the
     * other.
     */
    protected List<NetworkConfigureMethod> networkConfigureMethods;
    /**
     * Shared by reference in the same way as networkConfigureMethods, including with copies made
     * by the copy constructor.
     */
    protected Set<Feature> features;

    public Device() {
    }

    /**
     * 拷贝构造函数
     *
     * @param device 被拷贝的{@link Device}
     */
    public Device(Device device) {

        super();

        // Copies the identity, network and platform fields by plain assignment, so the copy shares
        // the list, set and Connection objects with the source rather than duplicating them.
        this.deviceId = device.getDeviceId();
        this.alias = device.getAlias();
        this.sn = device.getSn();
        this.deviceType = device.getDeviceType();
        this.channelNum = device.getChannelNum();
        this.location = device.getLocation();

        this.ip = device.getIp();
        this.ownerAccount = device.getOwnerAccount();
        this.ownerAlias = device.getOwnerAlias();
        this.getType = device.getGetType();
        this.onlineType = device.getOnlineType();
        this.collectionType = device.getCollectionType();
        this.shareType = device.getShareType();
        this.productType = device.getProductType();
        this.networkConfigureMethods = device.getSupportNetworkConfigureMethods();
        this.features = device.getFeatures();
        this.apiVersion = device.getApiVersion();
        this.netmask = device.getNetmask();
        this.p2pPort = device.getP2pPort();

        // Reading through getConnection rather than the field means that, with Device's
        // getConnection, a source that has no connection yet gets one created now, and the copy
        // then shares that same instance.
        this.connection = device.getConnection();

    }

    /**
     * 由{@link LanDevice}构造, 别名取设备id, 默认在线、未收藏、未共享
     *
     * @param device
     */
    public Device(LanDevice device) {

        // 从LanDevice中继承
        this.deviceId = device.getDeviceId();
        this.sn = device.getSn();
        this.deviceType = device.getDeviceType();
        this.channelNum = device.getChannelNum();

        this.ip = device.getIp();
        this.apiVersion = device.getApiVersion();
        this.netmask = device.getNetmask();
        this.p2pPort = device.getP2pPort();

        // Platform state that a LAN device cannot supply gets defaults here: the alias falls back
        // to the device id, while owner, location, get type, product type, features and network
        // methods stay null.
        this.alias = this.deviceId;
        this.onlineType = OnlineType.ONLINE;
        this.collectionType = CollectionType.NOT_COLLECT;
        this.shareType = ShareType.NONE;
        // Reuses the LanDevice's connection object instead of creating one, so both objects share
        // it.
        this.connection = device.getConnection();
    }

    /**
     * 获取设备别名
     *
     * @return
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 设置设备别名
     *
     * @param alias 设备别名
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 获取设备位置
     *
     * @return
     */
    public String getLocation() {
        return location;
    }

    /**
     * 设置设备位置
     *
     * @param location 设备位置
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * 获取设备拥有者（的账号id）
     *
     * @return
     */
    public String getOwnerAccount() {
        return ownerAccount;
    }

    /**
     * 设置设备拥有者（的账号id）
     *
     * @param ownerAccount 设备拥有者账号id
     */
    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    /**
     * 获取设备拥有者（的别名）
     *
     * @return
     */
    public String getOwnerAlias() {
        return ownerAlias;
    }

    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }

    public GetType getGetType() {
        return getType;
    }

    public void setGetType(GetType getType) {
        this.getType = getType;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public CollectionType getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(CollectionType collectionType) {
        this.collectionType = collectionType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public List<NetworkConfigureMethod> getSupportNetworkConfigureMethods() {
        return networkConfigureMethods;
    }

    public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> networkConfigureMethods) {
        this.networkConfigureMethods = networkConfigureMethods;
    }

    public Set<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(Set<Feature> features) {
        this.features = features;
    }

    /**
     * Stores the credentials for connections created later. If a connection is already cached, it
     * is updated in place instead of being replaced, so anyone holding that Connection sees the
     * new login.
     */
    @Override
    public void setAccessAuth(String username, String password) {
        this.username = username;
        this.password = password;
        if (connection != null) {
            connection.setOnlineAccessAuth(username, password);
        }
    }

    @Override
    public synchronized Connection getConnection() {
        if (connection == null) {
            connection = createConnection();
        }
        return connection;
    }

    @Override
    public Connection getNewConnection() {
        return createConnection();
    }

    @Override
    protected Connection createConnection() {
        Connection connection = new Connection(deviceId);
        connection.setOnlineAccessAuth(username, password);
        return connection;
    }
}
