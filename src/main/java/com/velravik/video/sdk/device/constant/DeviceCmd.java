package com.velravik.video.sdk.device.constant;

/**
 * SDK支持的命令
 */
public enum DeviceCmd {
	// 搜索局域网设备
	searchLanDevice, 
	//设置了搜索id范围的搜索
	searchSpecialLanDevice,
	
	// 连接设备
	connect,
	//连接设备（包含命令和直播连接）
	liveConnect,
	//销毁连接
	destory,
	// 设置监控设备通道
	setChannel,

	// 开启实时视频
	startLiveVideo,
	// 关闭实时视频
	stopLiveVideo,
	// 开启实时音频
	startLiveAudio,
	// 关闭实时音频
	stopLiveAudio,
	// 开启对讲
	startTalkBack,
	// 关闭对讲
	stopTalkBack,

	// 设置视频质量
	setVideoQuality,

	// 获取设备详细信息
	getDeviceDetails,
	
	// 云台控制
	ptzCtrl,

	// AP网络广播
	apModeSetNetworkBroadcast,
	// AP网络配置
	apModeSetNetwork,

	// 获取无线信息
	getWifiInfo,

	// 设置无线信息
	setWifiInfo,

	// 获取无线列表
	getWifiList,

	// 获取报警信息
	getAlarmInfo,

	// 设置报警信息
	setAlarmInfo,

	// 获取色彩信息
	getColorInfo,

	// 设置色彩信息
	setColorInfo,

	// 获取画面指向
	getOrientation,

	// 设置画面指向
	setOrientation,

	// 获取网络信息
	getNetInfo,

	// 设置网络信息
	setNetInfo,

	// 获取交流电频率
	getPowerFrequency,

	// 设置交流电频率
	setPowerFrequency,

	// 获取系统时间
	getTimeInfo,

	// 设置系统时间
	setTimeInfo,

	// 恢复出厂设置
	factoryReset,

	// 重启设备
	reboot,

	// 格式化SD卡
	formatSdcard,

	// 设置录像计划
	setRecordPlan,

	// 获取录像计划
	getRecordPlan,

	// 获取录像记录
	getRecordList,

	// 回放录像（RTSP模式）
	recordPlayByRtsp,
	// 回放录像（视频数据流）
	recordPlayByVideoRaw,

	// 停止回放
	recordStop,

	// 录放像动作
	recordAction,

	// 设置录放像播放速率
	recordSetRate,

	// 通知设备固件更新
	notifyRomUpdate,

	// 通知设备NVR通知
	notifyNoticeChange,

	// 获取OSD信息
	getOsdInfo,

	// 设置OSD信息
	setOsdInfo,

	// 获取通道名称
	getChannelName,

	// 设置通道名称
	setChannelName,

	// 获取Nvr下的子通道列表
	getDanaNvrChannels, 

	// 获取Nvr下子通道的信息
	getDanaNvrChannelInfo, 

	// 设置Nvr下子通道的信息
	setDanaNvrChannelInfo,  

	// 添加Nvr下的子通道
	addDanaNvrChannels,  

	// 删除Nvr下的子通道
	deleteDanaNvrChannels,
	
	//配对
	smartHomeMakePair,

	//设置传感器名称
	smartHomeSetSensorName,
	
	//设置传感器事件
	smartHomeSetEvent,

	//删除配对
	smartHomeDelPair

}
