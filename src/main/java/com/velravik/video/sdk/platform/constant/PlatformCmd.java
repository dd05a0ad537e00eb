package com.velravik.video.sdk.platform.constant;

public enum PlatformCmd {

    /******************* 用户相关 *******************/
    regist,//注册
    checkRegist,//判断注册情况
    forgetPassword,// 找回密码
    checkForgetPassword,//找回密码验证
    login,//登录
    sendHearbit,//发送心跳包
    logout,//登出
    reLogin,//重新登录
    modifyPassword,//修改密码
    setAccountAlias,//设置账号别名
    setAccountSign,//设置签名
    setAccountPortrait,//设置账号头像
    getUserInfo,//获得用户信息
    shareDevice,//分享设备给某个用户
    getDeviceShareList,//获取设备的分享列表
    deleteDeviceShare,//删除设备设备分享
    getDeviceServicesList,//获取当前设备当前所有服务
    setDeviceService,//为设备设置服务
    setCloudStoragePlan,//设置云存储方案
    getCloudStoragePlan,//获取云存储计划
    getPushMsgList,//获取推送消息列表
    getSystemMsgList,//获取系统消息列表
    setPushMsgRead,//设置推送消息为已读
    setDeviceCollection,//设置设备收藏
    getDeviceCollectionList,//获取设备收藏列表
    checkDeviceRomVersion,//检测设备版本
    getDeviceOtherInfo,//获取设备其他信息
    getVideoRecordList,//获取视频记录列表
    getDeviceList,//获取用户设备列表
    getPublicDeviceList,//获取公开设备列表
    addDevice,//添加设备
    setDeviceAlias,//修改设备别名
    deleteDevice,//删除设备
    getDeviceAddState,//查询设备添加状态
    getClientVersionInfo,//获取客户端版本信息
    setSystemMsgRead,
    systemMsgSetRead,
    /******************* 设备相关 *******************/

    getDeviceDetailInfo,//获取设备详细信息
    getDeviceFeature,
    getSceneList,//获取可视化场景列表
    getSceneDeviceWorkState,//获取群控设备工作状态
    setSceneDeviceWorkState,//设置群控设备工作状态
    switchScene,//切换场景
    getDeviceStatisticalInfo,//获取设备统计信息
    getCentralSubDeviceList,//获取智能家居设备列表
    getHomeLifeDeviceInfo,//根据设备dids获设备详细信息
    getSensorAddState,//查询子设备是否已添加
    reportDoorBellAction,//上报门铃动作
    getSensorDevicePushList,//查询子设备上报状态列表
    getDoorBellStateList,//获取子设备状态列表
    queryDeviceState,//查询智能家居设备在线状态
    /******************* 录像相关 *******************/

    getCloudRecordList,//获取云存储记录列表
    getCloudRecordPlayInfo,//获取开始播放视频地址
    getCloudState,//获取云存储状态
    getCloudServices,//获取云存储计划
    getCloudServicePrice,//获取云业务的价格
    getCloudServiceOrderList,//获取云业务订单列表
    getCloudServiceCurrentOrder,//获取当前云业务信息
    getCloudServiceUpdatePrice,//获取自动续费的费用
    getCloudServiceRenewPrice,//获取手动续费的费用
    getCloudServiceConversionPrice,//获取设备兑换云业务的费用
    createCloudServiceOrder,//创建云业务订单
    deleteCloudService,//删除云业务
    /******************* 反馈相关 *******************/

    getFeedbackService,//获取反馈服务列表
    addFeedbackIssue,//添加反馈问题
    addFeedbackIssueAttachment,

    /******************* 云客用 *******************/
    getStatisticalCloudInfo,//获取统计状态
    getUserOrderCloudList,
    getUserCloudInfo,
    getUserServicesPriceInfo,
    swapUserServicesPrice,
    getDanaServiceList,
    bindServiceToDevice,
    userOrderCloudAdd,
    userGetUpdateCloudInfo,
    getCountryCodes,//获取国家代码
    getCurrentCountryCode,

    /****************** 异步请求相关 *********************/
    getDownLoadObjectInfoResult,
    /******************* 联系人 *******************/
    getObjectsList,
    objectAdd,
    objectModify,
    objectDel,
    getUploadObjectInfo,
    getDownLoadObjectInfo,
    securityGet,
    securitySet,

    /******************* 家庭 *******************/
    createFamily,//创建家庭
    getFamilyInfo,//获取家庭列表信息
    editFamilyName,//修改家庭列表信息
    deleteFamily,//删除家庭基本信息
    getFamilyMemberList,//获取家庭成员列表信息
    addFamilyMember,//增加家庭成员
    familyEditMember,//修改家庭成员列表remark
    deleteFamilyMember,//删除家庭成员
    confirmFamilyMember,//确认加入家庭
    setMemberRemark,
    setMemberStatus,
    quiteFamily,
    searchFamily,//查询用户
    getUserInfos,//获取用户信息
    userOrderCloudCheck,
    setFreeService,
    userDeviceRecordList,//获取分享设备列表
    getFreeService,//获取免费服务
    getDeviceServers,//获取IP地址
    ;
}
