/*
 * Plain record of a device found on the local network: its address and P2P port, vendor details
 * and image paths, plus how it is added, its online state and its owner. All fields are public and
 * filled by whoever builds the object, and toString renders them for logging.
 */
package com.velravik.life.domain;

import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;

public class LanDeviceInfo {

	public String apiVersion;       // 设备API版本信息
	public String deviceId;         // 设备ID
	public DeviceType deviceType;   // 设备类型
	public String ip;               // 设备IP
	public String netmask;          // 设备netmask
	/**
	 * An unset port reads as 0.
	 */
	public int p2pPort;             // 设备P2P侦听端口
	public String sn;               // 设备SN信息
	
	public String facLogoPath;      // 厂家LOGO下载路径
	public String facMallSite;      // 厂家商城网址
	public String facName;          // 厂家名称
	public String facPhoneNumber;   // 厂家联系电话
	public String facWebSite;       // 厂家品牌网址
	public String photoPath;        // 设备图片下载路径
	public String productCode;      // 设置产品代码

	public AddType addType;            // 设备自身的添加模式
	public OnlineType onlineType;      // 在线类型
	public String ownerLikeName;       // 设备主人昵称
	public String ownerName;           // 拥有者
	/**
	 * Typed with the SDK's NetworkConfigureMethod, not the nested enum in DevInfo, so the two are
	 * not interchangeable.
	 */
	public NetworkConfigureMethod newworkMethod;

	/**
	 * Prints every field except newworkMethod.
	 */
	@Override
	public String toString() {
		return "LanDeviceInfo [apiVersion=" + apiVersion + ", deviceId="
				+ deviceId + ", deviceType=" + deviceType + ", ip=" + ip
				+ ", netmask=" + netmask + ", p2pPort=" + p2pPort + ", sn=" + sn
				+ ", facLogoPath=" + facLogoPath + ", facMallSite=" + facMallSite
				+ ", facName=" + facName + ", facPhoneNumber=" + facPhoneNumber
				+ ", facWebSite=" + facWebSite + ", photoPath=" + photoPath
				+ ", productCode=" + productCode + ", addType=" + addType
				+ ", onlineType=" + onlineType + ", ownerLikeName="
				+ ownerLikeName + ", ownerName=" + ownerName + "]";
	}

}
