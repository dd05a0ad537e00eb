/*
 * Key names for the preference stores, grouped by use: login and home state, screen light, device
 * account config, user session, and a nested interface of login account keys.
 */
package com.velravik.life.preference;

public class GlobalPrefsKey {
    public static final String KEY_HOME_DEFAULT = "home_default";
    public static final String KEY_LOGIN_ACCOUNT_NAME = "history_account_names";
    public static final String KEY_LAST_LOGIN_ACCOUNT_NAME = "last_login_account_name";
    public static final String KEY_LOGIN_FIRST_TIME = "login_first_time";
    public static final String KEY_NET_WORK = "net_work";
    public static final String KEY_SET_NET_WORK = "set_net_work";
    public static final String KEY_HOME_TOP_DEVICE = "top_device";

    public static final String KEY_LOCAL_LOGIN = "local_login";

    public static final String KEY_HAS_BEEN_LOGIN = "has_been_login";
    public static final String KEY_NEED_SHOW_APP_UPDATE_INFO = "need_show_app_update_info";
    /**
     * 屏幕亮度
     */
    public static final String KEY_PRE = "pre_";
    public static final String KEY_PRE_SCREEN_LIGHT_VALUE = "pre_screen_light_value";
    public static final String KEY_PRE_SCREEN_LIGHT_MODE = "pre_screen_light_mode";
    /*
    * key of config
    * */
    public static final String KEY_DEVICE_ACCOUNT_NAME = "haomafan";
    public static final String KEY_DEVICE_ACCOUNT_PWD = "what";

    //user
    public static final String KEY_SESSION_KEY = "session_key";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_LOGIN_STATUS = "login_status";
    public static final String KEY_GET_USER_INFO = "get_user_info";

    /**
     * Interface fields are implicitly public static final, so implementing classes such as
     * SettingsPrefsKey can use these names unqualified.
     */
    public interface UserInfoKey{
        /**
         * Each name starts with "login_account", keeping these apart from the top-level keys.
         */
        String ACC_SIGNATURE = "login_account_signature";
        String ACC_USER_ID = "login_account_user_id";
        String ACC_LIKE_NAME = "login_account_like_name";
        String ACC_NAME = "login_account_name";
        String ACC_TYPE = "login_account_type";
        String ACC_PHOTO_URL = "login_account_photo_url";
        String LOGIN_ACC_PWD = "login_account_pwd";
        /**
         * Separate from KEY_SESSION_KEY: the stored names differ, "login_account_session_key"
         * versus "session_key".
         */
        String LOGIN_ACC_SESSION_KEY = "login_account_session_key";
    }
}
