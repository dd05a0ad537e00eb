/*
 * Base for platform API requests whose public fields make up the request body: a command name,
 * request id, seconds timestamp, device id, session key and paging values. The four-argument
 * constructor fills every field and then asks the subclass for the session key. It resolves the
 * device id first from a process-wide static cache, then from the app's "Velravik" shared
 * preferences, then from TelephonyUtil. createSessionKey is a helper that builds a key by hashing
 * the command, id, timestamp and a password. The nested Cmd class supplies the command strings
 * placed in cmd.
 */
package com.velravik.video.sdk.platform.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.utils.MD5Util;
import com.velravik.video.sdk.utils.TelephonyUtil;

/**
 * Every constructor funnels into the four-argument one, so each instance gets its own timestamp
 * and session key when it is built.
 */
public abstract class BaseRequest {

    /**
     * command
     */
    public String cmd;
    /**
     * request id
     */
    public int request_id;
    /**
     * session key
     */
    public String session_key = "";
    /**
     * velravik time
     */
    public int dana_time;
    /**
     * app did，such as IMEI,android is IMEI
     */
    public String app_did;
    /**
     * page
     */
    public int page;
    /**
     * page size
     */
    public int page_size;

    /**
     * Device id shared by every request in the process. Once it holds a non-empty value, getAppDid
     * returns it without reading preferences again. setAppDid overwrites it.
     */
    protected static String appDid = null;

    public BaseRequest(String cmd, int request_id, int page, int page_size) {
        // Only Integer.MIN_VALUE is rewritten, to 0; any other negative id passes through
        // unchanged.
        if (request_id == Integer.MIN_VALUE)
            request_id = 0;
        this.cmd = cmd;
        this.request_id = request_id;
        this.page = page;
        this.page_size = page_size;
        // Seconds since the epoch, truncated and narrowed to int, e.g. 5_999 ms gives 5. It is
        // fixed here, and createSessionKey reads this same field, so a signature is computed over
        // the timestamp the request carries.
        this.dana_time = (int) (System.currentTimeMillis() / 1000);
        // The device id and session key are resolved after cmd, request_id and dana_time are set,
        // because a key built by createSessionKey reads those three fields. Moving these calls up
        // would hash their defaults, null and 0.
        this.app_did = getAppDid();
        // This overridable call runs before any subclass field initializer or constructor body. An
        // implementation therefore sees only the fields set above and static state; subclass
        // fields are still at their defaults here.
        this.session_key = getSessionKey();
    }

    /**
     * this(cmd, 0, 0) resolves to the (cmd, page, page_size) overload, so request_id, page and
     * page_size all end up 0.
     */
    public BaseRequest(String cmd) {
        this(cmd, 0, 0);
    }

    public BaseRequest(String cmd, int request_id) {
        this(cmd, request_id, 0, 0);
    }

    /**
     * request_id is passed as 0 here, so the MIN_VALUE rewrite never applies to this overload.
     */
    public BaseRequest(String cmd, int page, int page_size) {
        this(cmd, 0, page, page_size);
    }

    /**
     * MD5-hashes the plain concatenation of cmd, request_id, dana_time and password, then joins
     * username, the hash and the API type number with single spaces. E.g. cmd "UserInfo",
     * request_id 3, dana_time 100 and password "p" hash "UserInfo3100p", giving "name <hash> n",
     * where n is Velravik.getApiType().getNum(). The three fields must already be set, which the
     * main constructor ensures before it calls getSessionKey.
     */
    protected String createSessionKey(String username, String password) {
        String SignatureKey = MD5Util.MD5Hash(cmd + request_id + dana_time + password);
        return username + " " + SignatureKey + " " + Velravik.getApiType().getNum();
    }

    /**
     * Stores the id on this request and in the shared static cache. When a context exists, a
     * non-empty id is also persisted under key app_did in the private "Velravik" preferences. An
     * empty or null id falls back to TelephonyUtil's device id, which is kept only in memory. The
     * session_key already computed by the constructor is not recomputed.
     */
    protected void setAppDid(String did) {
        app_did = did;
        appDid = did;
        if (TextUtils.isEmpty(app_did)) {
            app_did = TelephonyUtil.getDeviceId(Velravik.getContext());
            appDid = app_did;
        } else {
            Context context = Velravik.getContext();
            if (context != null) {
                SharedPreferences settings = context.getSharedPreferences("Velravik",
                        Context.MODE_PRIVATE);
                // commit writes synchronously on the calling thread before returning.
                settings.edit().putString("app_did", appDid).commit();
            }
        }
    }

    /**
     * Resolution order is static cache, then persisted preference, then TelephonyUtil. A non-empty
     * result stays cached for the process; an empty one means the whole lookup repeats on the next
     * call.
     */
    protected String getAppDid() {
        if (TextUtils.isEmpty(appDid)) {
            Context context = Velravik.getContext();
            if (context != null) {
                SharedPreferences settings = context.getSharedPreferences("Velravik",
                        Context.MODE_PRIVATE);
                // A missing key yields null, which the emptiness check below treats the same as an
                // empty string.
                appDid = settings.getString("app_did", null);
            }
            // Also reached when there is no context, so the telephony lookup still runs without
            // preferences.
            if (TextUtils.isEmpty(appDid)) {
                appDid = TelephonyUtil.getDeviceId(Velravik.getContext());
            }
        }
        return appDid;
    }

    /**
     * Called once from the main constructor, and its result is stored in session_key.
     */
    public abstract String getSessionKey();

    /**
     * Command names for the cmd field, grouped by feature. Several constants share one string;
     * e.g. GET_USER_CLOUD_INFO and NEW_VER_USER_CLOUD_INFO are both "UserCloudInfo", so requests
     * built from either carry the same command.
     */
    public static class Cmd {
        /**
         * 获取业务列表
         */
        public static final String SERVICE_TYPE_LIST = "ServicetypeList";

        /**
         * 查询设备服务列表
         */
        public static final String USER_DEVICE_SERVICES_GET = "UserDeviceServicesGet";
        /**
         * 设置云存储方案
         */
        public static final String USER_DEVICE_SERVICES_APPLY = "UserDeviceServicesApply";
        /**
         * 查询云存储方案
         */
        public static final String GET_CLOUD_SERVICES = "GetCloudServices";

        public static final String GET_SERVICES_PRICE_INFO = "GetServicesPriceInfo";

        public static final String GET_SWAP_PRICE = "GetSwapPrice";

        /**
         * 获取所有业务  云客用
         */
        public static final String GET_DANA_SERVICES_LIST = "GetDanaServiceList";

        /**
         * 绑定服务到设备
         */
        public static final String BIND_SERVICE_TO_DEVICE = "BindServiceToDevice";

        public static final String USER_ORDER_CLOUD_ADD = "UserOrderCloudAdd";

        public static final String USER_GET_UPDATE_CLOUD_INFO = "UserGetUpdateCloudInfo";


        /**
         * 查询用户云服务信息 new version 云客用
         */
        public static final String NEW_VER_USER_CLOUD_INFO = "UserCloudInfo";
        /**
         * 获取云存储统计信息
         */
        public static final String GET_STATISTICAL_CLOUD_INFO = "GetStatisticalCloudInfo";

        /**
         * Same value as NEW_VER_USER_CLOUD_INFO above; editing one constant does not change the
         * other.
         */
        public static final String GET_USER_CLOUD_INFO = "UserCloudInfo";

        public static final String GET_USER_SERVICES_PRICE_INFO = "GetUserServicesPriceInfo";

        public static final String SWAP_USER_SERVICE_SPRICE = "SwapUserServicesPrice";

        public static final String GET_USER_ORDER_CLOUD_LIST = "UserOrderCloudList";

        /**
         * Same string as USER_ORDER_CLOUD_ADD. Likewise, the next two match
         * USER_GET_UPDATE_CLOUD_INFO and BIND_SERVICE_TO_DEVICE.
         */
        public static final String NEW_VER_USER_ORDER_CLOUD_ADD = "UserOrderCloudAdd";

        public static final String NEW_VER_USER_GET_UPDATE_CLOUD_INFO = "UserGetUpdateCloudInfo";

        public static final String NEW_VER_BIND_SERVICE_TO_DEVICE = "BindServiceToDevice";

        /**
         * Same string as GET_DOWN_LOAD_OBJECT_INFO further down.
         */
        public static final String NEW_VER_GET_DOWNLOAD_OBJECT_INFO = "GetDownLoadObjectInfo";

        /**
         * Uses singular "Service", unlike GET_USER_SERVICES_PRICE_INFO's "Services", so these two
         * send different commands.
         */
        public static final String NEW_VER_GET_USER_SERVICE_PRICE_INFO = "GetUserServicePriceInfo";

        /**
         * This and the next constant carry the same strings as SWAP_USER_SERVICE_SPRICE and
         * GET_USER_ORDER_CLOUD_LIST respectively.
         */
        public static final String NEW_VER_SWAP_USER_SERVICES_PRICE = "SwapUserServicesPrice";

        public static final String NEW_VER_USER_ORDER_CLOUD_LIST = "UserOrderCloudList";

        /**
         * 获取国家代码
         */
        public static final String GET_COUNTRY_CODES = "GetCountryCodes";
        /**
         * 查询设备IP
         */
        public static final String GET_DEVICE_SERVERS = "GetDeviceServers";

        /**
         * 获取推送消息列表
         */
        public static final String GET_PUSH_LIST = "GetPushList";

        public static final String PUSH_MSG_ADV_LIST = "PushMsgAdvList";

        /**
         * 获取系统消息
         */
        public static final String GET_SYS_PUSH_LIST = "GetSysPushList";

        /**
         * 消息置为已读
         */
        public static final String PUSH_SET_READ = "PushSetRead";

        /**
         * 系统消息置为已读
         */
        public static final String SYS_PUSH_SET_READ = "SysPushSetRead";

        /**
         * 分享设备
         */
        public static final String USER_DEVICE_SHARE = "UserDeviceShare";

        /**
         * 获取用户设备分享列表
         */
        public static final String USER_DEVICES_SHARE_LIST = "UserDevicesShareList";

        /**
         * 删除设备分享
         */
        public static final String USER_DEVICE_SHARE_DEL = "UserDeviceShareDel";

        /**
         * 获取用户设备分享列表
         */
        public static final String USER_DEVICE_RECORD_LIST = "UserDeviceRecordList";
        /**
         * 检查客户端版本
         */
        public static final String APP_VER_CHECK = "AppVerCheck";

        public static final String USER_RECORD_LIST = "UserRecordList";

        /**
         * 查询设备
         */
        public static final String QUERY_A = "QueryA";

        /**
         * 查询设备状态
         */
        public static final String QUERY_DEVICES_STATE = "QueryDeviceState";

        /**
         * 用户认证
         */
        public static final String USER_AUTH = "UserAuth";

        /**
         * 设置收藏设备列表
         */
        public static final String USER_SET_LIKE = "UserSetLike";

        /**
         * 获取收藏设备列表
         */
        public static final String USER_GET_LIKE = "UserGetLike";

        /**
         * 设置该收藏设备的名字
         */
        public static final String USER_SET_LIKE_NAME = "UserSetLikeName";

        /**
         * 增加设备
         */
        public static final String USER_DEVICE_ADD = "UserDeviceAdd";

        /**
         * 检查ROM版本信息
         */
        public static final String DEVICE_ROM_CHECK = "DeviceRomCheck";

        /**
         * 获取设备信息
         */
        public static final String DEVICE_INFO = "DeviceInfo";

        /**
         * 获取用户设备列表
         */
        public static final String USER_DEVICE_LIST = "UserDeviceList";

        public static final String USER_DEVICE_RECORD_INFO = "UserDeviceRecordInfo";

        /**
         * 设置设备备注
         */
        public static final String USER_DEVICE_EDIT = "UserDeviceEdit";

        /**
         * 删除设备
         */
        public static final String USER_DEVICE_DEL = "UserDeviceDel";

        /**
         * 获取用户信息
         */
        public static final String USER_INFO = "UserInfo";

        /**
         * Differs from USER_INFO only by the trailing s, so they are separate commands.
         */
        public static final String USER_INFOS = "UserInfos";

        /**
         * 心跳
         */
        public static final String USER_HB = "UserHb";

        /**
         * 注销
         */
        public static final String USER_LOGOUT = "UserLogout";

        /**
         * 设置自己的信息
         */
        public static final String USER_EDIT = "UserEdit";

        /**
         * 注册
         */
        public static final String USER_REG = "UserReg";

        /**
         * 设置用户的签名
         */
        public static final String USER_SET_SIGN = "UserSetSign";

        /**
         * 设置用户的头像
         */
        public static final String USER_SET_PHOTO = "UserSetPhoto";

        /**
         * 忘记密码
         */
        public static final String USER_FORGOT_PASSWORD = "UserForgetPwd";

        /**
         * 找回密码验证
         */
        public static final String USER_FORGOT_PASSWORD_CHECK = "UserForgetPwdCheck";

        /**
         * 注册验证
         */
        public static final String USER_REG_CHECK = "UserRegCheck";

        /**
         * 获取对象列表
         */
        public static final String GET_OBJECTS_LIST = "GetObjectsList";

        /**
         * 添加对象
         */
        public static final String OBJECT_ADD = "ObjectAdd";

        /**
         * 修改对象
         */
        public static final String OBJECT_MODIFY = "ObjectModify";

        /**
         * 删除对象
         */
        public static final String OBJECT_DEL = "ObjectDel";

        /**
         * 下载到客户端
         */
        public static final String GET_DOWN_LOAD_OBJECT_INFO = "GetDownLoadObjectInfo";

        /**
         * 上传到云端
         */
        public static final String GET_UPLOAD_OBJECT_INFO = "GetUploadObjectInfo";

        /**
         * 模式切换
         */
        public static final String SECURITY_GET = "SecurityGet";
        public static final String SECURITY_SET = "SecuritySet";

        /**
         * 添加问题
         */
        public static final String ISSUE_ADD = "IssueAdd";

        /**
         * 添加问题附件
         */

        public static final String ISSUE_ADD_ATT = "IssueAddAtt";

        /**
         * 获取问题列表 IssueList
         */
        public static final String ISSUE_LIST = "IssueList";

        // 获取统计信息
        public static final String GET_STATISTICAL_INFO = "GetStatisticalInfo";
        /**
         * A separate command string from DEVICE_ROM_CHECK, not an alias of it.
         */
        public static final String DEVICE_ROM_CHECK_V2 = "DeviceRomCheckV2";

        public static final String DEVICE_CHECK_IS_ADDED = "DeviceCheckIsAdded";

        public static final String RECORD_GET = "RecordGet";
        public static final String RECORD_SET = "RecordSet";
        public static final String DOOR_BELL_STATE_LIST = "DoorBellStateList";
        public static final String REPORT_DOORBELL_STATE = "ReportDoorBellState";

        public static final String HOMELIFE_DEVICE_STATE = "HomelifeDeviceState";

        // 子设备
        public static final String SENSOR_DEVICE_LIST = "SensorDeviceList";
        /**
         * The value ends in "Added" although the constant name ends in ADD.
         */
        public static final String SENSOR_CHECK_IS_ADD = "SensorCheckIsAdded";

        public static final String RECORD_LIST = "RecordList";

        public static final String GET_SCENE_LIST = "GetSceneList";
        public static final String SET_SCENE = "SetScene";
        public static final String GET_SCENE_DEVICE_STATE = "GetSceneDeviceState";
        public static final String SET_SCENE_DEVICE_STATE = "SetSceneDeviceState";

        // 云服务
        public static final String DEVICE_RENEW_CLOUD_SERVICES = "DeviceRenewCloudServices";
        public static final String USER_DEVICE_DETAIL_INFO = "UserDeviceDetailInfo";
        public static final String DEVICE_GET_CLOUD_STATE = "DeviceGetCloudState";
        /**
         * A distinct command string from DEVICE_GET_CLOUD_STATE.
         */
        public static final String DEVICE_GET_CLOUD_STATE2 = "DeviceGetCloudState2";
        public static final String USER_DEL_CLOUD_SERVICE = "UserDelCloudService";
        public static final String USER_ORDER_CLOUD_CHECK = "UserOrderCloudCheck";
        public static final String GET_FREE_SERVICE = "GetFreeService";
        public static final String SET_FREE_SERVICE = "SetFreeService";
        public static final String DEVICE_ORDER_CLOUD_LIST = "DeviceOrderCloudList";
        public static final String GET_CURRENT_COUNTRY_CODE = "GetCurrentCountryCode";

        public static final String DEVICE_ORDER_CLOUD_ADD = "DeviceOrderCloudAdd";
        public static final String DEVICE_GET_UPDATE_CLOUD_INFO = "DeviceGetUpdateCloudInfo";

        public static final String USER_DEVICE_GET_RECORD_INFO = "UserDeviceGetRecordInfo";

        /**
         * 取消观看分享设备
         */
        public static final String QUITE_FAMILY = "QuiteFamily";

        public static final String FAMILY_LIST = "FamilyList";

        public static final String FAMILT_DEL = "FamilyDel";

        public static final String FAMILY_EDIT = "FamilyEdit";

        public static final String FAMILY_ADD = "FamilyAdd";

        public static final String FAMILY_LIST_MEMBER = "FamilyListMember";

        public static final String FAMLIY_ADD_MEMBER = "FamilyAddMember";

        public static final String FAMLIY_EDIT_MEMBER = "FamilyEditMember";

        public static final String FAMLIY_CONFIRM_MEMBER = "FamilyConfirmMember";

        public static final String FAMLIY_DEL_MEMBER = "FamilyDelMember";

        /**
         * 查询用户
         */
        public static final String SEARCH_FAMILY = "SearchFamily";

        public static final String SET_MEM_STATUS = "SetMemStatus";

        public static final String SET_MEM_REMARKS = "SetMemRemarks";

        public static final String GET_DEVICE_FEATURE = "GetDeviceFeature";
    }
}
